package com.velvebex.videoeditor.video;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.Utils;
import com.velvebex.videoeditor.video.blur.BlurVideoShareActivity;
import com.velvebex.videoeditor.video.savevideofile.SaveVideoFileActivity;
import com.velvebex.videoeditor.video.videoalbum.VideoData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

/**
 * Runs one video tool through ffmpeg. Each tool screen starts it with "from_where" and its own
 * extras; the output goes to the "Video Editor" folder (extracted audio to
 * MyApplication.audioeditor) with the tool's word in its name and title, which the "My Video" tabs
 * filter on. On success the file is scanned and the tool's tab opens; Back cancels the run.
 */
public class ShowVideoProgressActivity extends AppCompatActivity {
    String from_where;
    String output_file_path;
    /**
     * The "My Video" tab of the result, or -1 for the blur result, which has no tab.
     */
    int fragment_postion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_progress);
        from_where = getIntent().getStringExtra("from_where");
        String[] command = buildCommand(getIntent());
        if (command == null) {
            failed(R.string.video_make_failed);
            return;
        }
        FFmpeg.executeAsync(withTitle(command), new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == RETURN_CODE_SUCCESS) {
                    MediaScannerConnection.scanFile(ShowVideoProgressActivity.this, new String[]{output_file_path}, null, null);
                    InterstitialAds.getInstance().showAd(ShowVideoProgressActivity.this, new InterstitialAds.AdsCallback() {
                        @Override
                        public void onAdClosed() {
                            Intent intent;
                            if (fragment_postion < 0) {
                                intent = new Intent(ShowVideoProgressActivity.this, BlurVideoShareActivity.class);
                                intent.putExtra("save_video_path", output_file_path);
                            } else {
                                intent = new Intent(ShowVideoProgressActivity.this, SaveVideoFileActivity.class);
                                intent.putExtra("show_type", "video");
                                intent.putExtra("fragment_postion", fragment_postion);
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }, true);
                } else {
                    failed(returnCode == RETURN_CODE_CANCEL ? R.string.video_make_cancelled : R.string.video_make_failed);
                }
            }
        });
    }

    /**
     * Reads the sender's extras (their names and types differ per tool) and returns the matching
     * Command form, or null for an unknown sender.
     */
    String[] buildCommand(Intent intent) {
        String in = intent.getStringExtra("input_file_path");
        int min = intent.getIntExtra("min_value", 0);
        int max = intent.getIntExtra("max_value", 0);
        int duration = intent.getIntExtra("video_duration", 0);
        switch (from_where == null ? "" : from_where) {
            case "video_cutter":
                // The cutter sends its times as long.
                long start = intent.getLongExtra("min_value", 0);
                long length = intent.getLongExtra("video_duration", 0);
                String ext = Utils.getExtension(in).toLowerCase(Locale.ROOT);
                String out = output("cutter_", 1, ext);
                if (ext.equals("mp4")) {
                    return Command.VideoCutter(start, in, length, out);
                } else if (ext.equals("mkv")) {
                    return Command.mkvVideoCommand(start, in, length, out);
                }
                return Command.aviflvmovVideoCommand(start, in, length, out);
            case "video_Converter":
                return Command.aviflvmovVideoCommand(min, in, duration, output("converter_", 2, intent.getStringExtra("file_extension_type")));
            case "video_Reverse":
                // audiotype is -1 when no row was picked: the sound then keeps its order.
                if (intent.getIntExtra("audiotype", -1) == 1) {
                    return Command.ReversedAudioWithReverseVideo(min, in, duration, output("reverse_", 3, null));
                }
                return Command.OriginalAudioWithReverseVideo(min, in, duration, output("reverse_", 3, null));
            case "video_speed":
                return Command.VideoSpeed(in, intent.getFloatExtra("speed", 1), output("speed_", 7, null), min, max, duration);
            case "video_mute":
                return Command.VideoMute(min, in, duration, output("mute_", 8, null));
            case "video_resizer":
                return Command.VideoResize(in, intent.getIntExtra("resize_width", 0), intent.getIntExtra("resize_height", 0), output("resize_", 9, null));
            case "video_rotate":
                // The preview turns by 90 degrees a tap, negative to the left; transpose=2 turns the
                // picture a quarter counterclockwise, transpose=1 clockwise.
                int turns = Math.round(-intent.getFloatExtra("rotate_format", 0) / 90) % 4;
                String[] filters = {"null", "transpose=2", "transpose=2,transpose=2", "transpose=1"};
                return Command.VideoRotateCommand(in, "[0:v]" + filters[(turns + 4) % 4] + "[video]", output("rotate_", 11, null));
            case "video_fade_in_out":
                // Fades in up to the range's start and out from its end; the range comes as long.
                int fadeIn = (int) (intent.getLongExtra("min_value", 0) / 1000);
                int fadeOutStart = (int) (intent.getLongExtra("max_value", 0) / 1000);
                return Command.FadeInOutVideo(in, output("fadeinout_", 17, null), fadeIn, duration / 1000 - fadeOutStart, fadeOutStart);
            case "replace_audio":
                in = intent.getStringExtra("video_input_file_path");
                return Command.ReplaceAudio(in, intent.getStringExtra("audio_input_file_path"), output("replaceaudio_", 4, null));
            case "Video_audio_mixer":
                in = intent.getStringExtra("video_input_file_path");
                return Command.VideoAudioMixer(in, intent.getStringExtra("audio_input_file_path"), output("mixer_", 14, null));
            case "video_joiner":
                ArrayList<VideoData> videolist = (ArrayList<VideoData>) intent.getSerializableExtra("videolist");
                String size = videolist.get(0).Resolution;
                return Command.JoinVideoCommand(videolist, output("marge_", 0, "mp4"), size != null && size.contains("x") ? size.replace('x', ':') : "1280:720");
            case "video_to_audio":
                output_file_path = uniqueFile(new File(MyApplication.audioeditor), "extract_", "mp3").getAbsolutePath();
                fragment_postion = 6;
                return Command.videotoaudio(in, output_file_path, min, max);
            case "video_mirror":
                return Command.VideoMirrorCommand(in, output("mirror_", 5, null), intent.getIntExtra("mirror_type", 1));
            case "video_black_white":
                return Command.BlackAndWhiteVideoCommand(in, output("blackwhite_", 12, null), intent.getIntExtra("applied_effect_position", 0));
            case "video_crop":
                // right_point carries the crop rectangle's top (Y), left_point its left (X).
                return Command.VideoCrop(in, intent.getIntExtra("output_width", 0), intent.getIntExtra("output_height", 0), intent.getIntExtra("left_point", 0), intent.getIntExtra("right_point", 0), output("crop_", 13, null));
            case "video_color_overlay":
                return Command.OverlayColorVideoCommand(in, output("overlay_", 10, null), intent.getStringExtra("overlaycolor"), intent.getDoubleExtra("overlayopacity", 0));
            case "video_watermark":
                return Command.VideoWatermark(in, intent.getStringExtra("image_file_path"), output("watermark_", 15, null));
            case "video_blur":
                return Command.BlurVideoCommand(in, output("blur_", -1, null));
            case "video_box_blur":
                String boxOut = output("boxblur_", 16, null);
                int height = intent.getIntExtra("output_height", 0), width = intent.getIntExtra("output_width", 0);
                int x = intent.getIntExtra("left_point", 0), y = intent.getIntExtra("right_point", 0);
                if (intent.getIntExtra("selected_type_blur", 1) == 2) {
                    return Command.OutSideVideoBlur(in, boxOut, height, width, x, y);
                }
                return Command.InsideVideoBlur(in, boxOut, height, width, x, y);
        }
        return null;
    }

    /**
     * Names the output in the "Video Editor" folder after the tool's word and the day, keeps the
     * input's extension unless one is given, and remembers the tool's tab.
     */
    String output(String tag, int tab, String ext) {
        String in = getIntent().getStringExtra("input_file_path");
        if (in == null) {
            in = getIntent().getStringExtra("video_input_file_path");
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Video Editor");
        output_file_path = uniqueFile(folder, tag, ext != null ? ext : Utils.getExtension(in)).getAbsolutePath();
        fragment_postion = tab;
        return output_file_path;
    }

    static File uniqueFile(File folder, String tag, String ext) {
        folder.mkdirs();
        String date = new SimpleDateFormat("dd_MM_yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime());
        File file = new File(folder, tag + date + "." + ext);
        for (int count = 1; file.exists(); count++) {
            file = new File(folder, tag + date + "_" + count + "." + ext);
        }
        return file;
    }

    /**
     * ffmpeg copies the input's title tag unless told otherwise, and the saved lists read the
     * title: the output's title is set to its file name, which holds the tool's word.
     */
    String[] withTitle(String[] command) {
        ArrayList<String> args = new ArrayList<>(Arrays.asList(command));
        String name = new File(output_file_path).getName();
        args.add(args.indexOf(output_file_path), "-metadata");
        args.add(args.indexOf(output_file_path), "title=" + name.substring(0, name.lastIndexOf('.')));
        return args.toArray(new String[0]);
    }

    void failed(int message) {
        if (output_file_path != null) {
            new File(output_file_path).delete();
        }
        MyApplication.showToast(this, getResources().getString(message));
        finish();
    }

    @Override
    public void onBackPressed() {
        // The run then reports RETURN_CODE_CANCEL, which ends this screen.
        FFmpeg.cancel();
    }
}
