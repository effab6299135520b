#!/usr/bin/env python3
"""Stand-in for the app's backend: the default.php feed API (app.videos.example), the video-maker API
(api.backend.example), counters, likes and reports (api/media/app.clipfeed.example), sign-up and uploads
(media.example, uploads.example) and the media files on those hosts. Python 3 stdlib only.

  server.py RUN_DIR   serves 127.0.0.1:80 and :443 (certificate RUN_DIR/server.pem), files under
                      RUN_DIR/media, seed from data.json beside this file; state lives in memory.
  server.py media     lists the seed media files (kind, path, source) that ctl makes with ffmpeg.
Started and stopped by ctl."""
import json, os, re, ssl, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FEED = "videomaker/tiktok/NewUploads/mojly/"
THUMBS = FEED + "thumbs/"
PROFILE = "videomaker/tiktok/NewUploads/profile/"
TEMPLATES = "videomaker/templates/"
SONGS = "videomaker/songs/"
MEDIA_HOST = "https://media.example/"
FEED_PAGE, TEMPLATE_PAGE = 10, 12
TYPES = {".mp4": "video/mp4", ".jpg": "image/jpeg", ".mp3": "audio/mpeg", ".zip": "application/zip"}

with open(os.path.join(HERE, "data.json")) as f:
    DATA = json.load(f)
lock = threading.Lock()
media = ""
users = {u["id"]: u for u in DATA["users"]}
videos = {}
liked = {}  # device id -> liked video ids, oldest first
reports = []


def add_video(v):
    v = dict(dict(description="", tags="", videoType="mp4", status="1", review="0", musicName="", category="",
                  likes=0, downloads=0, shares=0, views=0, comments=0, videoKey="k%d" % v["id"],
                  createdAt=time.strftime("%Y-%m-%d %H:%M:%S")), **v)
    videos[v["id"]] = v
    return v


for seed in DATA["videos"]:
    add_video(seed)


def user_json(u):
    return dict(u, likes=str(sum(v["likes"] for v in videos.values() if v["userId"] == u["id"])))


def video_json(v, device, count=0):
    u = users.get(v["userId"], {})
    return dict(v, userName=u.get("name", ""), userProfile=u.get("profileImage", ""),
                verified=str(u.get("verified", 0)), liked=v["id"] in liked.get(device, []),
                reports=sum(1 for r in reports if r["id"] == v["id"]), count=count, playing=False)


def page_of(items, page, size):
    page = max(1, int(page or 1))
    return items[(page - 1) * size:page * size]


def number(value):
    return int(value) if value and value.lstrip("-").isdigit() else 0


# Explore's section titles arrive as search terms; each names an order over the whole feed.
ORDERS = {"trending": lambda v: -(v["likes"] + v["shares"] + v["downloads"]), "latest": lambda v: 0,
          "most viewed": lambda v: -v["views"], "most liked": lambda v: -v["likes"]}


def default_php(q):
    kind, device, lang = q.get("type", ""), q.get("device-id", ""), q.get("lang", "")
    if kind == "category":
        return 200, DATA["categories"]
    if kind == "language":
        return 200, DATA["languages"]
    if kind == "profile":
        u = users.get(q.get("id", ""))
        return (200, [user_json(u)]) if u else (404, [])
    newest = sorted(videos.values(), key=lambda v: -v["id"])
    public = [v for v in newest if v["review"] != "1"
              and (lang in ("", "All") or v["language"].lower() == lang.lower())]
    if kind == "0":
        items = public
    elif kind == "1":
        items = sorted(public, key=ORDERS["trending"])
    elif kind == "search":
        term = q.get("s", "").strip().lstrip("#").lower()
        if term in ORDERS:
            items = sorted(public, key=ORDERS[term])
        else:
            items = [v for v in public if term in " ".join((v["title"], v["tags"], v["description"], v["category"],
                                                            v["musicName"], users.get(v["userId"], {}).get("name", ""))).lower()]
    elif kind == "video-order-by-id":
        start = number(q.get("id"))
        items = [v for v in public if v["id"] == start] + [v for v in public if v["id"] != start]
    elif kind == "user-videos":
        items = [v for v in newest if v["userId"] == q.get("id")]
    elif kind == "liked-videos":
        items = [videos[i] for i in reversed(liked.get(device, [])) if i in videos]
    else:
        return 400, []
    return 200, [video_json(v, device, len(items)) for v in page_of(items, q.get("page"), FEED_PAGE)]


def counter(field):
    def handle(q):
        v = videos.get(number(q.get("id")))
        if not v:
            return 404, []
        v[field] += 1
        return 200, [video_json(v, q.get("device-id", ""))]
    return handle


def like(add):
    def handle(q):
        v, device = videos.get(number(q.get("id"))), q.get("device-id", "")
        if not v:
            return 404, []
        ids = liked.setdefault(device, [])
        if add and v["id"] not in ids:
            ids.append(v["id"])
            v["likes"] += 1
        elif not add and v["id"] in ids:
            ids.remove(v["id"])
            v["likes"] -= 1
        return 200, [video_json(v, device)]
    return handle


def add_report(q):
    v = videos.get(number(q.get("id")))
    if not v:
        return 404, []
    reports.append({"id": v["id"], "reason": q.get("reason", ""), "oneSignalId": q.get("onegsignal-id", ""),
                    "deviceId": q.get("device-id", ""), "userId": q.get("user-id", "")})
    return 200, [video_json(v, q.get("device-id", ""))]


def save(folder, upload, prefix=""):
    name = prefix + (os.path.basename(upload[0].replace("\\", "/")).lstrip(".") or "upload")
    os.makedirs(os.path.join(media, folder), exist_ok=True)
    with open(os.path.join(media, folder, name), "wb") as out:
        out.write(upload[1])
    return name


def sign_up(form, files):
    uid = form.get("id", "")
    if not uid:
        return 400, {"error": "id is required"}
    u = users.get(uid) or dict(id=uid, profileImage="", phone="", bio="", link="", status="1", verified=0,
                               disabled="0", followers="0", following="0", userLanguage="All")
    u.update(name=form.get("name", ""), email=form.get("mail", ""), token=form.get("onesignal", ""))
    if "profile" in files:
        u["profileImage"] = save(PROFILE, files["profile"])
    users[uid] = u
    return 200, {"success": "Profile created"}


def profile_update(form, files):
    u = users.get(form.get("id", ""))
    if not u:
        return 404, {"error": "unknown user"}
    u.update({k: form[k] for k in ("name", "bio", "phone", "link") if k in form})
    if "profile" in files:  # keeps the uploaded file's name: the app builds the picture URL from it
        u["profileImage"] = save(PROFILE, files["profile"])
    return 200, {"success": "Profile updated"}


def upload_data(form, files):
    u = users.get(form.get("id", ""))
    if not u or "video" not in files:
        return 400, {"error": "user id and video are required"}
    vid = max(videos, default=0) + 1
    prefix = "%d_" % vid
    add_video(dict(id=vid, userId=u["id"], title=form.get("title", ""), tags=form.get("tags", ""),
                   category=form.get("cat", ""), language=form.get("lang", ""), musicName=form.get("music", ""),
                   review=form.get("review", "0"), videoUrl=save(FEED, files["video"], prefix),
                   thumbnail=save(THUMBS, files["thumb"], prefix) if "thumb" in files else ""))
    return 200, {"success": "Video uploaded", "id": vid}


def template_json(t):
    base = MEDIA_HOST + TEMPLATES + t["fileName"]
    return dict(t, videoUrl=base + ".mp4", thumbnail=base + ".jpg", downloadUrl=base + ".zip")


def templates(body):
    items = sorted(DATA["templates"], key=lambda t: -t["id"])
    search, term = body.get("search") is not None, str(body.get("search") or body.get("cat") or "Latest").lower()
    if term != "latest":
        items = [t for t in items if (term in (t["name"] + " " + t["category"]).lower() if search
                                      else t["category"].lower() == term)]
    return 200, {"videos": [template_json(t) for t in page_of(items, body.get("page"), TEMPLATE_PAGE)]}


GET = {
    "videomaker/tiktok/default.php": default_php,
    "videomaker/tiktok/addLike.php": like(True),
    "videomaker/tiktok/removeLike.php": like(False),
    "videomaker/tiktok/addDownloads.php": counter("downloads"),
    "videomaker/tiktok/addShares.php": counter("shares"),
    "videomaker/tiktok/addViews.php": counter("views"),
    "videomaker/tiktok/addReports.php": add_report,
    "videomaker/getAllAds.php": lambda q: (200, [a for a in DATA["ads"] if a["app"] in ("*", q.get("app"))]),
}
def set_ads(body):
    """The backend's admin setting the ads list (getAllAds.php)."""
    DATA["ads"][:] = body.get("ads", [])
    return 200, DATA["ads"]


POST_JSON = {
    "videomaker/admin/ads.php": set_ads,
    "videomaker/getallcategory.php": lambda b: (200, {"categories": [
        {"name": c["name"], "imageUrl": MEDIA_HOST + TEMPLATES + "categories/" + c["image"]}
        for c in DATA["templateCategories"]]}),
    "videomaker/getdatacategorywise1.php": templates,
    "videomaker/getAllMusicList.php": lambda b: (200, [
        {"id": s["id"], "title": s["title"], "path": MEDIA_HOST + SONGS + s["file"]} for s in DATA["songs"]]),
}
POST_FORM = {
    "videomaker/tiktok/profile.php": sign_up,
    "videomaker/tiktok/profileUpdate.php": profile_update,
    "videomaker/tiktok/uploadData.php": upload_data,
}


def multipart(body, content_type):
    m = re.search(r'boundary="?([^";]+)"?', content_type)
    form, files = {}, {}
    for part in body.split(b"--" + m.group(1).encode())[1:-1] if m else []:
        head, _, data = part[2:].partition(b"\r\n\r\n")
        head = head.decode("utf-8", "replace")
        name, filename = re.search(r'name="([^"]*)"', head), re.search(r'filename="([^"]*)"', head)
        if name and filename:
            files[name.group(1)] = (filename.group(1), data[:-2])
        elif name:
            form[name.group(1)] = data[:-2].decode("utf-8", "replace")
    return form, files


def json_object(data):
    body = json.loads(data or b"{}")
    return body if isinstance(body, dict) else {}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def answer(self, handler, *args):
        try:
            with lock:
                status, payload = handler(*args)
        except ValueError as e:
            status, payload = 400, {"error": str(e)}
        self.reply(status, payload)

    def reply(self, status, payload):
        body = json.dumps(payload).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def body(self):
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def send_file(self, path):
        size, start = os.path.getsize(path), 0
        end, status = size - 1, 200
        m = re.match(r"bytes=(\d*)-(\d*)$", self.headers.get("Range", ""))
        if m and (m.group(1) or m.group(2)):
            start = int(m.group(1)) if m.group(1) else max(0, size - int(m.group(2)))
            end = min(int(m.group(2)), size - 1) if m.group(1) and m.group(2) else size - 1
            if start > end:
                self.send_response(416)
                self.send_header("Content-Range", "bytes */%d" % size)
                self.send_header("Content-Length", "0")
                self.end_headers()
                return
            status = 206
        self.send_response(status)
        self.send_header("Content-Type", TYPES.get(os.path.splitext(path)[1], "application/octet-stream"))
        self.send_header("Content-Length", str(end - start + 1))
        self.send_header("Accept-Ranges", "bytes")
        if status == 206:
            self.send_header("Content-Range", "bytes %d-%d/%d" % (start, end, size))
        self.end_headers()
        with open(path, "rb") as f:
            f.seek(start)
            left = end - start + 1
            while left > 0:
                chunk = f.read(min(left, 65536))
                if not chunk:
                    break
                self.wfile.write(chunk)
                left -= len(chunk)

    def do_GET(self):
        url = urlsplit(self.path)
        path = unquote(url.path).lstrip("/")
        if path in GET:
            q = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
            return self.answer(GET[path], q)
        file = os.path.realpath(os.path.join(media, path))
        if file.startswith(os.path.realpath(media) + os.sep) and os.path.isfile(file):
            self.send_file(file)
        else:
            self.reply(404, {"error": "not found"})

    def do_POST(self):
        path, data = unquote(urlsplit(self.path).path).lstrip("/"), self.body()
        ctype = self.headers.get("Content-Type", "")
        if path in POST_JSON:
            self.answer(lambda: POST_JSON[path](json_object(data)))
        elif path in POST_FORM and ctype.startswith("multipart/form-data"):
            self.answer(POST_FORM[path], *multipart(data, ctype))
        else:
            self.reply(404, {"error": "not found"})


def media_list():
    """kind path [source]: clip = mp4, frame = jpg taken from source, still = jpg, song = mp3, zip = jpgs."""
    for v in DATA["videos"]:
        print("clip", FEED + v["videoUrl"])
        print("frame", THUMBS + v["thumbnail"], FEED + v["videoUrl"])
    for u in DATA["users"]:
        print("still", PROFILE + u["profileImage"])
    for t in DATA["templates"]:
        print("clip", TEMPLATES + t["fileName"] + ".mp4")
        print("frame", TEMPLATES + t["fileName"] + ".jpg", TEMPLATES + t["fileName"] + ".mp4")
        print("zip", TEMPLATES + t["fileName"] + ".zip")
    for c in DATA["templateCategories"]:
        print("still", TEMPLATES + "categories/" + c["image"])
    for s in DATA["songs"]:
        print("song", SONGS + s["file"])


def main():
    global media
    if sys.argv[1:] == ["media"]:
        return media_list()
    run = os.path.abspath(sys.argv[1])
    media = os.path.join(run, "media")
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(run, "server.pem"))
    for port, tls in ((80, False), (443, True)):
        server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
        if tls:
            server.socket = context.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
        threading.Thread(target=server.serve_forever, daemon=True).start()
    with open(os.path.join(run, "server.pid"), "w") as f:
        f.write(str(os.getpid()))
    threading.Event().wait()


if __name__ == "__main__":
    main()
