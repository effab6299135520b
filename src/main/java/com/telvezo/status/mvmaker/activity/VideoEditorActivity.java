/*
 * Builds a slideshow video from the images of a template folder, with optional music. onCreate
 * lists the folder's images in name order, sets the static videoDuration to three seconds per
 * image and shows the images in a three-column grid. Tapping a tile opens the gallery, and the
 * picked photo replaces that slot through a cache copy. The music button opens
 * MusicSelectionActivity and, when it returns OK, takes the path the song adapters left in
 * trimmedAudioPath. Export turns imagePaths and audioPath into one FFmpeg argument list and runs
 * it asynchronously; the callback closes the progress dialog and either opens SaveVideoActivity
 * with the file or shows a toast.
 */
package com.telvezo.status.mvmaker.activity;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.telvezo.status.R;
import com.telvezo.status.adapters.ImageListAdapter;
import com.telvezo.status.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Makes a video from the template folder passed as "filepath": its images, each replaceable from
 * the gallery, shown one after another, with optional music. The export goes to
 * ExportedVideos and opens SaveVideoActivity.
 */
public class VideoEditorActivity extends AppCompatActivity {

    /**
     * Click callback shape for the image grid; onImageClick has the same signature and is handed
     * to ImageListAdapter by method reference.
     */
    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Set by the song adapters when a trim finishes. It is read here after MusicSelectionActivity
     * returns RESULT_OK.
     */
    public static String trimmedAudioPath;

    /**
     * Length of the video being made, in ms. The music tabs trim songs to this length.
     */
    public static int videoDuration;

    /**
     * Request codes that onActivityResult uses to tell a gallery image result from a music result.
     */
    private static final int PICK_IMAGE = 1;
    private static final int PICK_MUSIC = 2;
    // Each image stays on screen this long.
    private static final int SLIDE_MS = 3000;

    private Activity activity;
    private ImageView backButton;
    private RecyclerView imageList;
    private TextView musicButton, exportButton;
    private ImageListAdapter adapter;
    /**
     * Slides in video order. Its length is fixed in onCreate; picks only overwrite entries in
     * place, so indexes stay valid for the adapter and for the FFmpeg input numbering.
     */
    private String[] imagePaths;
    /**
     * Tile being replaced. It is set before the picker starts and read when the result comes back,
     * so it must not change in between.
     */
    private int selectedIndex;
    /**
     * Stays null until music is chosen; while null, buildCommand adds no audio input or mapping
     * and the video is silent.
     */
    private String audioPath;
    private ProgressDialog progressDialog;

    private void findViews() {
        backButton = findViewById(R.id.back);
        imageList = findViewById(R.id.image_list);
        musicButton = findViewById(R.id.add_music);
        exportButton = findViewById(R.id.export);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editor);
        activity = this;
        findViews();

        imagePaths = listImages(getIntent().getStringExtra("filepath"));
        // Three seconds per slide: for example, 5 images give 15000 ms, and the music tabs trim to
        // that length.
        videoDuration = imagePaths.length * SLIDE_MS;

        adapter = new ImageListAdapter(activity, imagePaths.length, imagePaths, this::onImageClick);
        imageList.setLayoutManager(new GridLayoutManager(activity, 3));
        imageList.setAdapter(adapter);

        backButton.setOnClickListener(v -> onBackPressed());
        musicButton.setOnClickListener(v -> onMusicClicked(v));
        exportButton.setOnClickListener(v -> onExportClicked(v));
    }

    /**
     * The template's images in name order; they are the video's slides in that order.
     */
    private String[] listImages(String folder) {
        ArrayList<String> paths = new ArrayList<>();
        // listFiles gives null when the folder is missing or is not a directory; the list then
        // stays empty.
        File[] files = new File(folder).listFiles();
        if (files != null) {
            // File ordering compares path names as text, so "10.jpg" sorts before "2.jpg".
            Arrays.sort(files);
            for (File file : files) {
                // Lower-cased so that ".JPG" or ".PNG" also match.
                String name = file.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths.toArray(new String[0]);
    }

    private void onImageClick(View v, int position) {
        selectedIndex = position;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    private void onMusicClicked(View v) {
        startActivityForResult(new Intent(activity, MusicSelectionActivity.class), PICK_MUSIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or song choice leaves the slides and the music as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICK_IMAGE) {
            replaceImage(data.getData());
        } else if (requestCode == PICK_MUSIC) {
            // Reads the static value the song adapters set during the trim, not anything in the
            // result intent.
            audioPath = trimmedAudioPath;
            Toast.makeText(activity, "Music added", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the picked photo into the cache, because FFmpeg reads files, not content URIs. The
     * template's own image is left as it is.
     */
    private void replaceImage(Uri uri) {
        // The name is taken from the current time, so successive picks do not overwrite each
        // other's copies.
        File copy = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             FileOutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int length;
            // Streams the photo in 8 KB chunks until read returns -1 at the end.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            Toast.makeText(activity, "Image not loaded", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only after a complete copy, so a failed read leaves the old image in the slot;
        // only the changed tile is redrawn.
        imagePaths[selectedIndex] = copy.getAbsolutePath();
        adapter.notifyItemChanged(selectedIndex);
    }

    private void onExportClicked(View v) {
        // A millisecond timestamp name keeps each export from replacing an earlier one.
        String outputPath = AppUtils.getMoviesSubdir(activity, "ExportedVideos") + "/" + System.currentTimeMillis() + ".mp4";
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Exporting...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Runs off the calling thread. The dialog cannot be cancelled, so it stays up until
        // onExported dismisses it.
        FFmpeg.executeAsync(buildCommand(outputPath), (executionId, returnCode) -> onExported(returnCode, outputPath));
    }

    /**
     * Every image is looped for one slide, fitted into the same 720x1280 frame (concat needs one
     * size) and joined in order. The music, if any, is cut to the video's length.
     */
    private String[] buildCommand(String outputPath) {
        ArrayList<String> cmd = new ArrayList<>();
        StringBuilder filter = new StringBuilder();
        StringBuilder slides = new StringBuilder();
        cmd.add("-y");
        for (int i = 0; i < imagePaths.length; i++) {
            // Each image is one input, looped for SLIDE_MS / 1000 = 3 seconds, so image i is
            // FFmpeg input i.
            Collections.addAll(cmd, "-loop", "1", "-t", String.valueOf(SLIDE_MS / 1000), "-i", imagePaths[i]);
            // Shrinks the image to fit inside 720x1280 and pads it centred. For example, a
            // 1080x1080 photo becomes 720x720 with 280 px of padding above and below, and setsar=1
            // gives every slide the same pixel shape for concat.
            filter.append("[").append(i).append(":v]scale=720:1280:force_original_aspect_ratio=decrease,")
                    .append("pad=720:1280:(ow-iw)/2:(oh-ih)/2,setsar=1[v").append(i).append("];");
            slides.append("[v").append(i).append("]");
        }
        if (audioPath != null) {
            // The audio input comes after all the images, so its index equals the image count.
            Collections.addAll(cmd, "-i", audioPath);
        }
        // Joins the labelled slides [v0][v1]... in order into one video stream, with n equal to
        // the number of slides.
        filter.append(slides).append("concat=n=").append(imagePaths.length).append(":v=1:a=0,format=yuv420p[out]");
        Collections.addAll(cmd, "-filter_complex", filter.toString(), "-map", "[out]");
        if (audioPath != null) {
            // With 4 images the music is input 4, so it is mapped as "4:a" and encoded as AAC.
            Collections.addAll(cmd, "-map", imagePaths.length + ":a", "-c:a", "aac");
        }
        Collections.addAll(cmd, "-c:v", "libx264", "-preset", "ultrafast",
                "-t", String.valueOf(videoDuration / 1000), outputPath);
        return cmd.toArray(new String[0]);
    }

    private void onExported(int returnCode, String outputPath) {
        // The dialog is dismissed on both outcomes, before deciding which one it was.
        progressDialog.dismiss();
        // Only a success code opens the save screen, passing the exported file as "videourl".
        if (returnCode == RETURN_CODE_SUCCESS) {
            Intent intent = new Intent(activity, SaveVideoActivity.class);
            intent.putExtra("videourl", outputPath);
            startActivity(intent);
        } else {
            Toast.makeText(activity, "Export failed", Toast.LENGTH_SHORT).show();
        }
    }
}
