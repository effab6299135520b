/*
 * Runs the account features end to end with Robolectric against the live server, checking
 * afterwards what the app wrote. Each test drives screens through clicks and results that
 * Robolectric records, then compares the saved session (SessionManager) with the server's profile
 * or uploaded files, fetched directly over HTTP. The helpers chain together: signIn or
 * signInFromTheSheet set up the user, editProfile and pickPhoto drive the edit screen, and
 * pickClip, chooseCategories and uploaded drive the upload screen. Ids and titles carry
 * System.nanoTime so that runs do not collide on the shared server. TestSupport.waitUntil polls
 * for asynchronous network results within the given milliseconds.
 */
package com.telvezo.status;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.telvezo.status.profile.UserProfile;
import com.telvezo.status.util.SessionManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Google sign-in, the profile tab, editing the profile, uploading a video, cut when long. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Base of the server's profile and video queries; callers append the type value and its
     * parameters.
     */
    private static final String API = "https://app.videos.example/videomaker/tiktok/default.php?type=";
    /**
     * Folder of profile photos; a saved profile image must be this prefix plus the server's file
     * name.
     */
    private static final String PHOTOS = "https://media.example/videomaker/tiktok/NewUploads/profile/";
    /**
     * Folder of uploaded videos; thumbnails are under its "thumbs/" subfolder.
     */
    private static final String MOJLY = "https://media.example/videomaker/tiktok/NewUploads/mojly/";
    /**
     * An image reachable on the server, used as the account photo and gallery pick; its bytes are
     * compared after uploads.
     */
    private static final String PICTURE = "https://media.example/videomaker/templates/cake_glow.jpg";

    /**
     * Blocking call on the test thread, so the next line sees the server's current answer.
     */
    private static okhttp3.Response get(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
    }

    /**
     * Reads the whole body, so files can be compared byte for byte.
     */
    private static byte[] bytes(String url) throws Exception {
        return get(url).body().bytes();
    }

    /**
     * The profile query answers a JSON array; the user is its first element.
     */
    private static JSONObject serverProfile(String id) throws Exception {
        return new JSONArray(get(API + "profile&id=" + id).body().string()).getJSONObject(0);
    }

    private static MainActivity startMain(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and fragments
        // exist on return.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The latest activity started for this request code. */
    private static IntentForResult startedFor(Activity activity, int requestCode) {
        // Takes queued for-result starts in order, discarding any with another request code, and
        // returns the first with this code; discarded entries are gone for later calls.
        IntentForResult next;
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next.requestCode != requestCode);
        return next;
    }

    private static void tapProfileTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.space)).setSelectedItemId(R.id.profile);
        // Runs the fragment transactions and dialogs the tab switch posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signed out, the Profile tab's login sheet starts GoogleLoginActivity (12); the chooser answers this account. */
    private static GoogleLoginActivity signInFromTheSheet(MainActivity main, String id, String name, String photo) {
        // While signed out, tapping the profile tab shows the login sheet whose button starts
        // GoogleLoginActivity with request 12.
        tapProfileTab(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.loginBtn).performClick();
        // The login screen is built from the exact intent main started, so its result can later be
        // fed back to main.
        GoogleLoginActivity login = Robolectric.buildActivity(GoogleLoginActivity.class, startedFor(main, 12).intent).setup().get();
        // The login screen starts the account chooser, also with request 12; the result carries
        // the chosen account's id, email, display name and photo as extras.
        shadowOf(login).receiveResult(startedFor(login, 12).intent, Activity.RESULT_OK, new Intent().putExtra("id", id)
                .putExtra("email", id + "@mail.example").putExtra("displayName", name).putExtra("photoUrl", photo));
        return login;
    }

    /**
     * User 101 exists on the server: sign-in must save the server's profile, not the account's
     * name, and then restart the main screen.
     */
    @Test
    public void knownUserSignsInWithTheServersProfileAndMainRestarts() throws Exception {
        MainActivity main = startMain(new Intent());
        GoogleLoginActivity login = signInFromTheSheet(main, "101", "Anbu", PICTURE);
        // The login screen finishes only after the server profile has been fetched and saved.
        TestSupport.waitUntil(login::isFinishing, 20000);
        assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
        JSONObject server = serverProfile("101");
        UserProfile saved = new SessionManager(main).loadUser();
        assertEquals("101", saved.getId());
        assertEquals(server.getString("name"), saved.getName());
        assertEquals(PHOTOS + server.getString("profileImage"), saved.getProfileImage());
        // Bio and link are joined with "|" so one assertion covers both.
        String bioAndLink = server.getString("bio") + "|" + server.getString("link");
        assertEquals(bioAndLink, saved.getBio() + "|" + saved.getLink());

        // Handing the login result back to main must make main finish and start a fresh
        // MainActivity.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        // The reopened main screen saves the server's profile again, bio and link kept.
        String name = saved.getName();
        // Spoils the saved name before the restart: the wait below passes only once the reopened
        // screen has fetched the profile and saved it again.
        saved.setName("Before the fetch");
        new SessionManager(main).saveUser(saved);
        startMain(restart);
        TestSupport.waitUntil(() -> name.equals(new SessionManager(main).loadUser().getName()), 20000);
        saved = new SessionManager(main).loadUser();
        assertEquals(bioAndLink, saved.getBio() + "|" + saved.getLink());
    }

    /**
     * Recreating main while the chooser is open must not add a second set of tab fragments, and
     * the late result must still restart it.
     */
    @Test
    public void mainScreenRecreatedDuringTheSignInKeepsOneSetOfTabsAndRestartsAfterIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tapProfileTab(controller.get());
        ShadowDialog.getLatestDialog().findViewById(R.id.loginBtn).performClick();
        Intent login = startedFor(controller.get(), 12).intent;
        MainActivity main = controller.recreate().get(); // the screen turned while the account chooser was open
        shadowOf(Looper.getMainLooper()).idle();
        // Five children means one set of tabs; a duplicated set would raise the count.
        assertEquals(5, ((ViewGroup) main.findViewById(R.id.container)).getChildCount());
        // Even an empty result intent with RESULT_OK makes the recreated screen finish.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertTrue(main.isFinishing());
    }

    /**
     * A new account's photo must be downloaded from its URL and the profile uploaded; without a
     * photo the download fails with a toast.
     */
    @Test
    public void newUserHasThePhotoDownloadedAndTheProfileUploaded() throws Exception {
        // An account without a photo: the download reports its error.
        signInFromTheSheet(startMain(new Intent()), "n" + System.nanoTime(), "No Photo", null);
        TestSupport.waitUntil(() -> ShadowToast.showedToast("Error Processing Your Request. Try again later"), 20000);

        // A fresh id makes the server treat the account as new.
        String id = "g" + System.nanoTime();
        GoogleLoginActivity login = signInFromTheSheet(startMain(new Intent()), id, "New Face", PICTURE);
        // Longer wait, because the photo is downloaded and then uploaded before the screen
        // finishes.
        TestSupport.waitUntil(login::isFinishing, 30000);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        UserProfile saved = new SessionManager(login).loadUser();
        assertEquals(id, saved.getId());
        assertEquals("New Face", saved.getName());
        assertEquals(id + "@mail.example", saved.getEmail());
        JSONObject server = serverProfile(id);
        assertEquals("New Face", server.getString("name"));
        assertEquals(PHOTOS + server.getString("profileImage"), saved.getProfileImage());
        // The uploaded photo's bytes must equal the account photo's bytes.
        assertArrayEquals(bytes(PICTURE), bytes(saved.getProfileImage()));
    }

    /**
     * Account 103 is disabled on the server: sign-in must show a toast, save nothing and restart
     * main without main finishing.
     */
    @Test
    public void disabledAccountIsSignedOutWithNothingSaved() {
        MainActivity main = startMain(new Intent());
        GoogleLoginActivity login = signInFromTheSheet(main, "103", "Ravi", PICTURE);
        TestSupport.waitUntil(() -> ShadowToast.showedToast("Your Account got Disabled"), 20000);
        // Gives the login screen's delayed finish and restart time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(login.isFinishing());
        assertNull(new SessionManager(main).loadUser().getId());
        Intent restart = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Unlike a successful sign-in, the result here (with no data) does not make main finish.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        assertFalse(main.isFinishing());

        // The new main screen finds no profile for the cleared session and signs Google out too.
        MainActivity next = startMain(restart);
        // With the session cleared, the restarted screen finds no profile, shows this toast and
        // ends the Google sign-in as well.
        TestSupport.waitUntil(() -> ShadowToast.showedToast("Something Went Wrong! please try Logging again."), 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(new SessionManager(next).isSignedIn());
    }

    /**
     * Signs in without the login screens: it passes the id through GoogleSignIn, as a finished
     * chooser would deliver it, then saves a complete profile directly in the session.
     */
    private static UserProfile signIn(String id, String name) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleSignIn.getClient(host, GoogleSignInOptions.DEFAULT_SIGN_IN);
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra("id", id));
        UserProfile user = new UserProfile();
        user.setId(id);
        user.setName(name);
        user.setEmail(id + "@mail.example");
        user.setBio("Short clips");
        user.setLink("insta.example/" + id);
        user.setPhone("5550100");
        user.setProfileImage(PHOTOS + "u" + id + ".jpg");
        user.setVerified(1);
        new SessionManager(host).saveUser(user);
        return user;
    }

    /**
     * Text of a TextView found under root, as a String for comparisons.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Profile tab shows the saved name, bio and link, lists the user's posts and this device's
     * likes, opens the link and passes the profile to the edit screen.
     */
    @Test
    public void profileTabShowsTheStoredProfileItsVideosAndLikesAndEditPassesIt() throws Exception {
        UserProfile user = signIn("101", "Anbu S.");
        String device = "account-" + System.nanoTime();
        // A unique ANDROID_ID gives this test its own like list, since likes are kept per device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        get("https://app.clipfeed.example/videomaker/tiktok/addLike.php?id=4&device-id=" + device);
        MainActivity main = startMain(new Intent());
        tapProfileTab(main);
        // The profile tab's fragment is tagged "5"; its child fragments are the Post list (0) and
        // the Liked list (1).
        View tab = main.getSupportFragmentManager().findFragmentByTag("5").getView();
        assertTrue(tab.isShown());
        assertEquals("Anbu S.|Short clips|insta.example/101",
                text(tab, R.id.user_name) + "|" + text(tab, R.id.user_bio) + "|" + text(tab, R.id.user_insta));
        TabLayout tabs = tab.findViewById(R.id.tabs);
        assertEquals("Post", tabs.getTabAt(0).getText());
        assertEquals("Liked Videos", tabs.getTabAt(1).getText());
        List<Fragment> lists = main.getSupportFragmentManager().findFragmentByTag("5").getChildFragmentManager().getFragments();
        RecyclerView posts = lists.get(0).getView().findViewById(R.id.recyclerview);
        RecyclerView likes = lists.get(1).getView().findViewById(R.id.recyclerview);
        // Both lists fill in asynchronously, so the test waits until each has an adapter.
        TestSupport.waitUntil(() -> posts.getAdapter() != null && likes.getAdapter() != null, 20000);
        // The Post list must hold as many items as the server's first page of user 101's videos.
        assertEquals(new JSONArray(get(API + "user-videos&id=101&page=1&device-id=" + device).body().string()).length(),
                posts.getAdapter().getItemCount());
        assertEquals(1, likes.getAdapter().getItemCount());

        tab.findViewById(R.id.user_insta).performClick();
        assertEquals("http://insta.example/101", shadowOf(main).getNextStartedActivity().getData().toString());
        tab.findViewById(R.id.editProfile).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileUpdateActivity.class.getName(), edit.getComponent().getClassName());
        // Every profile field the edit screen needs travels as a string extra with these keys.
        for (String[] extra : new String[][]{{"name", user.getName()}, {"profile", user.getProfileImage()},
                {"bio", user.getBio()}, {"phone", user.getPhone()}, {"link", user.getLink()}}) {
            assertEquals(extra[1], edit.getStringExtra(extra[0]));
        }
    }

    /**
     * Opens the edit screen with the same extras the profile tab passes.
     */
    private static ProfileUpdateActivity editProfile(UserProfile user) {
        ProfileUpdateActivity edit = Robolectric.buildActivity(ProfileUpdateActivity.class, new Intent()
                .putExtra("name", user.getName()).putExtra("profile", user.getProfileImage()).putExtra("bio", user.getBio())
                .putExtra("phone", user.getPhone()).putExtra("link", user.getLink())).setup().get();
        AdManager.loadInterstitial(edit); // as MainActivity does at start: showInterstitial shows it
        return edit;
    }

    /** Taps the photo, picks an image (request 1), crops it: the view shows it; returns the cropped file. */
    private static File pickPhoto(ProfileUpdateActivity edit) throws Exception {
        File picked = new File(edit.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), bytes(PICTURE));
        ImageView photo = edit.findViewById(R.id.user_profile);
        photo.performClick();
        IntentForResult pick = startedFor(edit, 1);
        assertEquals(Intent.ACTION_PICK + " image/*", pick.intent.getAction() + " " + pick.intent.getType());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = startedFor(edit, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        Intent cropped = shadowOf(Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get()).getResultIntent();
        Object shown = photo.getDrawable();
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        // A new drawable object proves the cropped image reached the view.
        assertNotSame(shown, photo.getDrawable());
        return new File(CropImage.getActivityResult(cropped).getUri().getPath());
    }

    /**
     * Edit requires a name and a newly picked photo, then updates the server and the saved session
     * and restarts main.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked photo is decoded into the view
    public void editProfileNeedsNameAndPickedPhotoThenUpdatesServerAndSession() throws Exception {
        String id = "e" + System.nanoTime();
        // Creates the user on the server first, so the update has a record to change.
        new OkHttpClient().newCall(new Request.Builder().url("https://media.example/videomaker/tiktok/profile.php")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("id", id)
                        .addFormDataPart("name", "Old Name").addFormDataPart("mail", "old@mail.example").build())
                .build()).execute().close();
        ProfileUpdateActivity edit = editProfile(signIn(id, "Old Name"));
        EditText name = edit.findViewById(R.id.editTextName);
        View submit = edit.findViewById(R.id.submitUpdate);
        name.setText("");
        submit.performClick();
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
        name.setText("New Name");
        submit.performClick();
        // The photo URL from the extras is not enough; a picked photo is required.
        assertEquals("Please select Profile Photo", ShadowToast.getTextOfLatestToast());

        File cropped = pickPhoto(edit);
        ((EditText) edit.findViewById(R.id.editTextBio)).setText("New bio");
        submit.performClick();
        TestSupport.waitUntil(edit::isFinishing, 20000);
        JSONObject server = serverProfile(id);
        assertEquals("New Name", server.getString("name"));
        assertEquals("New bio", server.getString("bio"));
        // The link was not edited, so the server keeps the session's link.
        assertEquals("insta.example/" + id, server.getString("link"));
        UserProfile saved = new SessionManager(edit).loadUser();
        assertEquals(id + "|" + id + "@mail.example|New Name|New bio",
                saved.getId() + "|" + saved.getEmail() + "|" + saved.getName() + "|" + saved.getBio());
        // The saved photo URL must serve exactly the cropped file's bytes.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), bytes(saved.getProfileImage()));
        Intent main = shadowOf(edit).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The restart carries isFrom set to true.
        assertTrue(main.getBooleanExtra("isFrom", false));
    }

    /**
     * An update the server rejects must leave the screen open, the button enabled again and the
     * session unchanged.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileUpdateTheServerRefusesLeavesTheSessionAsItWas() throws Exception {
        // This id was never created on the server, so the update fails.
        ProfileUpdateActivity edit = editProfile(signIn("x" + System.nanoTime(), "Kept Name"));
        pickPhoto(edit);
        ((EditText) edit.findViewById(R.id.editTextName)).setText("Lost Name");
        edit.findViewById(R.id.submitUpdate).performClick();
        // String.valueOf avoids a null before any toast has been shown.
        TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error Occured : "), 20000);
        assertFalse(edit.isFinishing());
        assertTrue(edit.findViewById(R.id.submitUpdate).isEnabled());
        assertEquals("Kept Name", new SessionManager(edit).loadUser().getName());
    }

    /** The device's media store, as a gallery pick reaches it: the picked item's DATA path. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** What the device's retriever reports for the file at this path: its length, size and middle frame. */
    private static void frames(String path, int seconds) {
        DataSource byPath = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(byPath, METADATA_KEY_DURATION, seconds * 1000 + "");
        ShadowMediaMetadataRetriever.addMetadata(byPath, METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(byPath, METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaMetadataRetriever.addFrame(byPath, seconds * 500_000L, Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
    }

    private static File clip(VideoUploadActivity upload, int seconds) {
        // One file per length, for example clip5.mp4; its thumbnail is expected next to it as
        // clip5.jpg.
        return new File(upload.getCacheDir(), "clip" + seconds + ".mp4");
    }

    /** Signed in as 101, makes a clip this long with FFmpeg and picks it from the gallery (request 1): the screen plays it. */
    private static VideoUploadActivity pickClip(int seconds) throws Exception {
        signIn("101", "Anbu");
        VideoUploadActivity upload = Robolectric.buildActivity(VideoUploadActivity.class).setup().get();
        AdManager.loadInterstitial(upload);
        File clip = clip(upload, seconds);
        // FFmpeg writes a real 160x120 clip at 10 fps of the given length; 0 means success.
        assertEquals(0, FFmpeg.execute(new String[]{"-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10",
                "-pix_fmt", "yuv420p", clip.getPath()}));
        DataSource picked = DataSource.toDataSource(upload, Uri.fromFile(clip));
        // The screen reads the clip both through its file URI and its path, so metadata is
        // registered for both.
        ShadowMediaMetadataRetriever.addMetadata(picked, METADATA_KEY_DURATION, seconds * 1000 + "");
        ShadowMediaPlayer.addMediaInfo(picked, new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        frames(clip.getPath(), seconds);
        Gallery.path = clip.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");

        upload.findViewById(R.id.uploadRLSelectVideo).performClick();
        IntentForResult pick = startedFor(upload, 1);
        assertEquals("video/*", pick.intent.getType());
        // The content URI resolves through Gallery to the clip's path.
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        assertEquals(View.VISIBLE, upload.findViewById(R.id.video_play).getVisibility());
        MaterialSpinner languages = upload.findViewById(R.id.spinner);
        // Categories and languages load asynchronously; the form is not usable before both arrive.
        TestSupport.waitUntil(() -> !upload.categoryItems.isEmpty() && languages.getItems() != null, 20000);
        return upload;
    }

    /**
     * Each row click toggles that category, and the positive button confirms the selection.
     */
    private static void chooseCategories(VideoUploadActivity upload, int... rows) {
        upload.findViewById(R.id.selectcategory).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog categories = (AlertDialog) ((DialogFragment) upload.getSupportFragmentManager()
                .findFragmentByTag("multiSelectDialog")).getDialog();
        for (int row : rows) {
            categories.getListView().performItemClick(null, row, row);
        }
        categories.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** After the "Video uploaded" toast: the server's copy of user 101's video with this title. */
    private static JSONObject uploaded(String title) throws Exception {
        TestSupport.waitUntil(() -> "Video uploaded".equals(ShadowToast.getTextOfLatestToast()), 30000);
        JSONArray videos = new JSONArray(get(API + "user-videos&id=101").body().string());
        JSONObject uploaded = null;
        for (int i = 0; i < videos.length(); i++) {
            // Keeps the last video with this title, or null if none has it; titles carry nanoTime,
            // so at most one matches.
            uploaded = title.equals(videos.getJSONObject(i).getString("title")) ? videos.getJSONObject(i) : uploaded;
        }
        return uploaded;
    }

    /**
     * Each empty field stops the upload with its own toast, in the order title and hashtags,
     * category, music; a 5-second clip is then uploaded unchanged with a cache thumbnail.
     */
    @Test
    public void uploadChecksEachFieldThenSendsAShortClipUncutWithItsThumbnail() throws Exception {
        VideoUploadActivity upload = pickClip(5);
        File clip = clip(upload, 5);
        MaterialSpinner languages = upload.findViewById(R.id.spinner);

        View send = upload.findViewById(R.id.uploadBtnNewVideo);
        send.performClick();
        assertEquals("Please fill all details", ShadowToast.getTextOfLatestToast());
        String title = "short " + System.nanoTime();
        ((EditText) upload.findViewById(R.id.uploadEdtVideoTitle)).setText(title);
        ((EditText) upload.findViewById(R.id.uploadEdtVideoHashtags)).setText("#short");
        send.performClick();
        assertEquals("Please select Category", ShadowToast.getTextOfLatestToast());
        chooseCategories(upload, 0, 1);
        // Rows 0 and 1 show as "Comedy, Love", and the server stores that same text.
        assertEquals("Comedy, Love", ((EditText) upload.findViewById(R.id.textViewCat)).getText().toString());
        send.performClick();
        assertEquals("Enter Music Name", ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.uploadEdtVideoMusic)).setText("Theme");
        // Language index 1 is stored as English.
        languages.setSelectedIndex(1);
        send.performClick();

        JSONObject uploaded = uploaded(title);
        assertEquals("#short|Comedy, Love|English|Theme", uploaded.getString("tags") + "|" + uploaded.getString("category")
                + "|" + uploaded.getString("language") + "|" + uploaded.getString("musicName"));
        assertArrayEquals(Files.readAllBytes(clip.toPath()), bytes(MOJLY + uploaded.getString("videoUrl")));
        File thumb = new File(upload.getCacheDir(), clip.getName().replace(".mp4", ".jpg"));
        assertArrayEquals(Files.readAllBytes(thumb.toPath()), bytes(MOJLY + "thumbs/" + uploaded.getString("thumbnail")));
    }

    /**
     * A 62-second clip is cut to 59 seconds in the files directory, and the cut file is what gets
     * uploaded.
     */
    @Test
    public void longClipIsCutTo59SecondsAndUploadedWithItsFields() throws Exception {
        VideoUploadActivity upload = pickClip(62);
        String cut = upload.getFilesDir() + "/.output.outputcut.mp4";
        // The cut file does not exist yet; its metadata is registered under its future path.
        frames(cut, 59);
        String title = "long " + System.nanoTime();
        ((EditText) upload.findViewById(R.id.uploadEdtVideoTitle)).setText(title);
        ((EditText) upload.findViewById(R.id.uploadEdtVideoHashtags)).setText("#long");
        chooseCategories(upload, 0);
        ((EditText) upload.findViewById(R.id.uploadEdtVideoMusic)).setText("Theme");
        ((MaterialSpinner) upload.findViewById(R.id.spinner)).setSelectedIndex(1);
        // Counting dialogs first picks out the one the click opens.
        int shown = ShadowDialog.getShownDialogs().size();
        upload.findViewById(R.id.uploadBtnNewVideo).performClick();
        assertTrue(ShadowDialog.getShownDialogs().get(shown).isShowing()); // "Preparing Video..." while the cut runs

        JSONObject uploaded = uploaded(title);
        // Measures the cut's real length with the ffprobe found on the test machine's PATH.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", cut).start();
        assertEquals(59.0, Double.parseDouble(new Scanner(probe.getInputStream()).next()), 0.5);
        assertEquals("#long|Comedy|English|Theme", uploaded.getString("tags") + "|" + uploaded.getString("category")
                + "|" + uploaded.getString("language") + "|" + uploaded.getString("musicName"));
        assertArrayEquals(Files.readAllBytes(new File(cut).toPath()), bytes(MOJLY + uploaded.getString("videoUrl")));
    }

    /**
     * With no ads configured, the edit and upload screens still work. An upload without a video, a
     * pick the device cannot read, and an offline screen with no categories each end in a message,
     * not a crash.
     */
    @Test
    public void uploadAndEditBearAnEmptyAdListNoPickAnUnreadablePickAndNoCategories() throws Exception {
        // Seed ads are restored in finally, so later tests see them even if this part fails.
        TestSupport.setAds("[]");
        VideoUploadActivity upload;
        try {
            editProfile(signIn("101", "Anbu"));
            upload = Robolectric.buildActivity(VideoUploadActivity.class).setup().get();
            TestSupport.waitUntil(() -> !upload.categoryItems.isEmpty()
                    && ((MaterialSpinner) upload.findViewById(R.id.spinner)).getItems() != null, 20000);
            TestSupport.settle(1000);
        } finally {
            TestSupport.setAds(TestSupport.SEED_ADS);
        }
        ((EditText) upload.findViewById(R.id.uploadEdtVideoTitle)).setText("no pick");
        ((EditText) upload.findViewById(R.id.uploadEdtVideoHashtags)).setText("#none");
        chooseCategories(upload, 0);
        ((EditText) upload.findViewById(R.id.uploadEdtVideoMusic)).setText("Theme");
        upload.findViewById(R.id.uploadBtnNewVideo).performClick();
        assertEquals("Please select Video", ShadowToast.getTextOfLatestToast());
        upload.findViewById(R.id.uploadRLSelectVideo).performClick();
        // No provider serves this URI, so the pick is rejected and the selection area stays
        // visible.
        shadowOf(upload).receiveResult(startedFor(upload, 1).intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud.example/video/7")));
        assertEquals("The selected file not a supported video format", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, upload.findViewById(R.id.uploadRLSelectVideo).getVisibility());

        // Offline, the language and category lists fail, so the first check stays on the empty
        // fields and the category button opens no dialog; going back online is in finally.
        TestSupport.offline(true);
        try {
            VideoUploadActivity offline = Robolectric.buildActivity(VideoUploadActivity.class).setup().get();
            TestSupport.waitUntil(() -> ShadowToast.showedToast("Error Getting list of languages "), 20000);
            offline.findViewById(R.id.uploadBtnNewVideo).performClick();
            assertEquals("Please fill all details", ShadowToast.getTextOfLatestToast());
            offline.findViewById(R.id.selectcategory).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(offline.getSupportFragmentManager().findFragmentByTag("multiSelectDialog"));
        } finally {
            TestSupport.offline(false);
        }
    }
}
