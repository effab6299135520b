package com.telvezo.status.remote.model;

/**
 * A song: from getAllMusicList.php (path is its URL) or from the device (path is its file).
 */
public class MusicTrack {

    private int id;
    private String title;
    private String path;

    public MusicTrack(int id, String title, String path) {
        this.id = id;
        this.title = title;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
