/*
 * Builds argument arrays for an ffmpeg-style command line. Each static method returns a new
 * String[] holding the input flags, a filter or filter graph, the encoder settings and the output
 * path, ready to be handed as-is to whatever runs ffmpeg. No state is kept between calls, so the
 * builders can be used in any order. Time arguments arrive in milliseconds and are truncated to
 * whole seconds by integer division before they are written as -ss or -t values. Many builders
 * branch on Utils.getFileExtension of a path being "mkv", and the collage builders compare
 * VideoData.Duration values so that the longest clip supplies the audio.
 */
package com.velvebex.videoeditor.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.velvebex.videoeditor.Utils;
import com.velvebex.videoeditor.video.videoalbum.VideoData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Holds no fields. Each builder depends only on its arguments, plus Utils.getFileExtension for the
 * format branches and, in Two_Horizontal, a frame read from the first clip to learn its size.
 */
public class Command {

    /**
     * Where the frame previews seek: 3 seconds in, or the first frame of a clip of 3 seconds or
     * less, which has none there.
     */
    public static String previewSeek(int durationMs) {
        // Worked values: 5000 gives "00:00:03". Exactly 3000 gives "0" because the test is strict,
        // and 0 or a negative duration also gives "0". ffmpeg accepts both forms as a seek time,
        // the first as HH:MM:SS and the second as plain seconds.
        return durationMs > 3000 ? "00:00:03" : "0";
    }

    /**
     * Both bounds are divided by 1000, so they are read as milliseconds despite their names. They
     * are turned into a start offset plus a length, because -t takes a duration rather than an end
     * time.
     */
    public static String[] videotoaudio(String videoPath, String audioPath, int startSec, int endSec) {
        // Integer division drops the fraction: 2500 becomes 2, so the audio can start up to 999 ms
        // earlier than asked.
        int start = startSec / 1000;
        int end = endSec / 1000;
        // Worked example: startSec 2500 and endSec 10900 give start 2 and end 10, so endtime is 8
        // and the output covers seconds 2 to 10. If both bounds truncate to the same second the
        // length is 0.
        int endtime = end - start;
        // -ss and -t come after -i, so they act on the decoded stream: the input is read and
        // discarded up to the start. -q:a 0 asks the audio encoder for its highest
        // variable-bitrate quality. -map a keeps the audio streams and no video, so the container
        // named by audioPath must be able to hold audio alone.
        return new String[] { "-i", videoPath, "-ss", start + "", "-t", endtime + "", "-q:a", "0", "-map", "a" , audioPath };
    }

    /**
     * Concatenates the listed clips into one file at a single frame size. Each input is scaled to
     * output_size and given square pixels, because the concat filter needs matching dimensions and
     * sample aspect ratio across segments. The video and first audio stream of each clip are then
     * fed to concat in list order. output_size is inserted as given, so it must be a valid scale
     * size such as "640:480". Every clip needs an audio stream, because a:0 is referenced without
     * a fallback.
     */
    public static String[] JoinVideoCommand(ArrayList<VideoData> videoUrls, String outputPath,String output_size){

        // A growable list is used because the number of -i pairs depends on the clip count. It is
        // turned into an array at the end.
        ArrayList<String> finalList = new ArrayList<>();

        // Collects one scale chain per input. Each chain ends with ';' so the concat part can
        // follow directly after the last one.
        String concatVideoFilter = "";
        // Despite its name, this collects the concat input pads. For each clip, the scaled video
        // label comes first and that clip's audio stream second, which is the segment-by-segment
        // order concat expects.
        String concatAudioFilter = "";

        // Inputs are added in list order, so input index i in the filter graph is the same as list
        // index i.
        for (int i = 0; i < videoUrls.size(); i++) {
            finalList.add("-i");
            finalList.add(videoUrls.get(i).Data);
            // For i = 1 and output_size "640:480" this appends
            // "[1:v]scale=640:480,setsar=1:1[v1];".
            concatVideoFilter += "["+i+":v]scale="+output_size+",setsar=1:1[v"+i+"];";
            // For i = 1 this appends "[v1][1:a:0]". The video label has to come before the audio
            // pad of the same clip.
            concatAudioFilter += "[v"+i+"][" +i + ":a:0]";
        }


        // Allows encoders that ffmpeg marks as experimental to be used for this output.
        finalList.add("-strict");
        finalList.add("experimental");
        // The graph is the per-clip scale chains, then the interleaved pads, then the concat
        // filter. concat has no output labels, so its video and audio outputs go to the output
        // file automatically.
        finalList.add("-filter_complex");
        // Worked graph for two clips with size S:
        // "[0:v]scale=S,setsar=1:1[v0];[1:v]scale=S,setsar=1:1[v1];[v0][0:a:0][v1][1:a:0]concat=n=2:v=1:a=1".
        // n must equal the number of segments, so it is taken from the list size.
        finalList.add(concatVideoFilter + concatAudioFilter + "concat=n=" + videoUrls.size() + ":v=1:a=1");
        // Audio settings are 48000 bits per second, two channels and 22050 samples per second. The
        // same three values recur in the video filter builders further down.
        finalList.add("-ab");
        finalList.add("48000");
        finalList.add("-ac");
        finalList.add("2");
        finalList.add("-ar");
        finalList.add("22050");

        // Forces a 30 fps output, so clips recorded at different rates end up at one rate.
        finalList.add("-r");
        finalList.add("30");

        // Video is encoded with mpeg4 and audio with AAC. Both must be re-encoded because filtered
        // streams cannot be stream-copied.
        finalList.add("-vcodec");
        finalList.add("mpeg4");
        finalList.add("-c:a");
        finalList.add("aac");

        // Target video bitrate of 2097 kilobits per second. The same value recurs in the effect
        // builders.
        finalList.add("-b");
        finalList.add("2097k");

        // An encoder speed preset. It is an encoder option rather than a filter, and it recurs
        // throughout this class.
        finalList.add("-preset");
        finalList.add("ultrafast");
        // The output path comes after all of its output options. -hide_banner only suppresses
        // ffmpeg's startup banner.
        finalList.add(outputPath);
        finalList.add("-hide_banner");


        // The sized array argument lets toArray fill it directly. The result holds two entries per
        // clip plus the fixed options.
        return finalList.toArray(new String[finalList.size()]);
    }


    /**
     * Cuts a section without re-encoding. -ss before -i seeks the input, -t after it limits the
     * output length, and both streams are copied, so the cut starts at a keyframe and can begin
     * slightly before the requested second. Worked example: startMs 12345 and duationms 4999 give
     * -ss 12 and -t 4.
     */
    public static String[] VideoCutter(long startMs, String oldFilePath, long duationms, String newFilePath)
    {

        // Truncated to whole seconds; any value under 1000 ms becomes 0.
        long start = startMs / 1000;
        long endTime = duationms / 1000;
        // -y makes ffmpeg overwrite newFilePath without asking. Nothing is encoded here, so the
        // preset has no work to influence.
        return new String[]{"-ss",start + "","-y", "-i", oldFilePath, "-t", endTime + "","-vcodec","copy","-acodec","copy","-preset","ultrafast", newFilePath};
    }

    /**
     * Returns exactly the same argument array as VideoCutter for the same arguments.
     */
    public static String[] mkvVideoCommand(long startMs, String oldFilePath, long duationms, String newFilePath)
    {

        long start = startMs / 1000;
        long endTime = duationms / 1000;
        // Stream copy keeps the input codecs, so the container named by newFilePath must be able
        // to hold them.
        return new String[]{"-ss",start + "","-y", "-i", oldFilePath, "-t", endTime + "","-vcodec","copy","-acodec","copy","-preset","ultrafast", newFilePath};
    }


    /**
     * The same cut as VideoCutter but without codec copy. Both streams are decoded and re-encoded
     * with the default encoders for the output container, which is slower but does not tie the cut
     * to keyframes.
     */
    public static String[] aviflvmovVideoCommand(long startMs, String oldFilePath, long duationms, String newFilePath)
    {

        long start = startMs / 1000;
        long endTime = duationms / 1000;
        // With no codec flags, ffmpeg picks the encoders from the extension of newFilePath.
        return new String[]{"-ss",start + "","-y", "-i", oldFilePath, "-t", endTime + "","-preset","ultrafast", newFilePath};
    }



    /**
     * Reverses the picture of a section while its audio still plays forward. The reverse filter
     * holds every decoded frame in memory until the end, so -ss and -t are placed before -i to
     * read only the requested section. Worked example: startMs 4000 and duationms 6000 read
     * seconds 4 to 10 and write them backwards.
     */
    public static String[] OriginalAudioWithReverseVideo(long startMs, String oldFilePath, long duationms, String newFilePath)
    {

        // Whole seconds, truncated, as in the other cutters.
        long start = startMs / 1000;
        long endTime = duationms / 1000;
        // The video bitrate is written in bits per second (2097152), close to the "2097k" used
        // elsewhere. Audio is re-encoded at 48000 bits per second, stereo, 22050 Hz.
        return new String[]{"-ss",start + "","-y", "-t", endTime + "", "-i", oldFilePath,"-vcodec","mpeg4","-b:v","2097152","-b:a","48000","-ac","2","-ar","22050","-vf","reverse", newFilePath};
    }

    /**
     * The same as OriginalAudioWithReverseVideo, plus areverse, so the sound also plays backwards
     * and stays in step with the reversed picture. areverse likewise buffers the whole section in
     * memory.
     */
    public static String[] ReversedAudioWithReverseVideo(long startMs, String oldFilePath, long duationms, String newFilePath)
    {

        long start = startMs / 1000;
        long endTime = duationms / 1000;
        // -vf filters only video and -af only audio. Both run on the same section, which is
        // bounded by the -ss and -t placed before the input.
        return new String[]{"-ss",start + "","-y", "-t", endTime + "", "-i", oldFilePath,"-vcodec","mpeg4","-b:v","2097152","-b:a","48000","-ac","2","-ar","22050","-vf","reverse","-af","areverse", newFilePath};
    }

    /**
     * Changes the playback speed between starttime and endtime and keeps the parts before and
     * after at normal speed. The input is trimmed into three video and three audio segments, the
     * middle pair is retimed, and concat joins them back in order. Worked example: speed 2.0,
     * starttime 5000 and endtime 15000 keep 0-5 s, play 5-15 s in 5 s, and then keep 15 s to the
     * end.
     */
    public static String[] VideoSpeed(String oldVideoPath, float speed, String newVideoPath, int starttime, int endtime, float duration)
    {


        // Only the output extension decides the branch. The mkv branch differs only in encoding
        // audio with libmp3lame.
        if(Utils.getFileExtension(newVideoPath).equals("mkv")) {
            // Trim points are whole seconds, so a start of 5999 ms becomes 5 and the changed
            // section begins up to a second early.
            long start = starttime / 1000;
            long endpoint = endtime / 1000;
            // trim=0:S keeps 0 to S, trim=S:E keeps the section, and trim=start=E keeps the rest.
            // setpts=PTS-STARTPTS restarts each piece at time zero so concat can lay the pieces
            // end to end. setpts=PTS/speed shortens the middle video by the factor, and
            // atempo=speed changes audio tempo by the same factor without changing pitch. speed is
            // written with Java float formatting, for example "2.0" or "0.5".
            return new String[]{"-i", oldVideoPath, "-filter_complex", "[0:v]trim=0:" + start + ",setpts=PTS-STARTPTS[v1];" +
                    "[0:v]trim=" + start + ":" + endpoint + ",setpts=PTS-STARTPTS[v2];" +
                    "[0:v]trim=start=" + endpoint + ",setpts=PTS-STARTPTS[v3];" +
                    "[0:a]atrim=0:" + start + ",asetpts=PTS-STARTPTS[a1];" +
                    "[0:a]atrim=" + start + ":" + endpoint + ",asetpts=PTS-STARTPTS[a2];" +
                    "[0:a]atrim=start=" + endpoint + ",asetpts=PTS-STARTPTS[a3];" +
                    "[v2]setpts=PTS/" + speed + "[slowv];[a2]atempo=" + speed + "[slowa];[v1][a1][slowv][slowa][v3][a3]concat=n=3:v=1:a=1[v][a]"
                    , "-map", "[v]", "-map", "[a]", "-c:a", "libmp3lame", "-preset", "ultrafast", newVideoPath, "-hide_banner"};
        }
        else {
            // Same arithmetic as the mkv branch.
            long start = starttime / 1000;
            long endpoint = endtime / 1000;
            // Identical graph to the mkv branch. Audio gets the container's default encoder
            // instead of libmp3lame.
            return new String[]{"-i", oldVideoPath, "-filter_complex", "[0:v]trim=0:" + start + ",setpts=PTS-STARTPTS[v1];" +
                    "[0:v]trim=" + start + ":" + endpoint + ",setpts=PTS-STARTPTS[v2];" +
                    "[0:v]trim=start=" + endpoint + ",setpts=PTS-STARTPTS[v3];" +
                    "[0:a]atrim=0:" + start + ",asetpts=PTS-STARTPTS[a1];" +
                    "[0:a]atrim=" + start + ":" + endpoint + ",asetpts=PTS-STARTPTS[a2];" +
                    "[0:a]atrim=start=" + endpoint + ",asetpts=PTS-STARTPTS[a3];" +
                    "[v2]setpts=PTS/" + speed + "[slowv];[a2]atempo=" + speed + "[slowa];[v1][a1][slowv][slowa][v3][a3]concat=n=3:v=1:a=1[v][a]"
                    , "-map", "[v]", "-map", "[a]", "-preset", "ultrafast", newVideoPath, "-hide_banner"};
        }
    }

    /**
     * Removes the section between the two points and joins what lies before and after it. Worked
     * example: videoLength 60000, startOmitPointMs 10000 and endOmitPointMs 25000 give start 10,
     * endpoint 25 and resume 60. Seconds 0-10 and 25-60 are kept, giving a 45 s result.
     */
    public static String[] VideoOmit(String oldFileDirectory, long startOmitPointMs, long endOmitPointMs, long videoLength, String newFile)
    {
            // All three values are truncated to whole seconds.
            long start = startOmitPointMs / 1000;
            long endpoint = endOmitPointMs / 1000;
            // The clip length bounds the second kept piece. A value shorter than the real clip
            // also drops the tail beyond it.
            long resume = videoLength / 1000;



        // [a] and [b] are the kept video pieces and [c] and [d] the matching audio. concat needs
        // them as [a][c][b][d], one video and one audio per segment. Its outputs [e] and [f] are
        // mapped explicitly, so no other stream reaches the file.
        return new String[]{
                "-i",
                oldFileDirectory,
                "-filter_complex","[0:v]trim=start=0:end="+start+",setpts=PTS-STARTPTS[a];[0:v]trim=start="+endpoint+":end="+resume+",setpts=PTS-STARTPTS[b];[0:a]atrim=start=0:end="+start+",asetpts=PTS-STARTPTS[c];[0:a]atrim=start="+endpoint+":end="+resume+",asetpts=PTS-STARTPTS[d];[a][c][b][d]concat=n=2:v=1:a=1[e][f]",
                "-map", "[e]", "-map", "[f]",
                "-strict", " -2 ",
                "-preset","ultrafast",
                newFile, "-hide_banner"

        };
    }

    /**
     * Splits one input into two files at startTime in a single ffmpeg run. ffmpeg applies options
     * to the output path that follows them, so -t and -c copy belong to the first file, and -ss,
     * -codec copy and the preset belong to the second. Worked example: startTime 30000 gives a
     * first file covering 0-30 s and a second file from 30 s to the end.
     */
    public static String[] splitVideoCommand(String oldFileDirectory, int startTime, String newFileDirectory1, String newFileDirectory2)
    {
        // The parameter is reused from here on to hold whole seconds; 30999 ms becomes 30.
        startTime = startTime /1000;

        // Both outputs copy their streams without re-encoding. They differ only in the length
        // limit on the first and the seek on the second.
        return new String[]{"-i", oldFileDirectory,"-t", startTime+"","-c","copy",newFileDirectory1,"-ss", startTime+"","-codec", "copy","-preset","ultrafast",newFileDirectory2, "-hide_banner"};
    }

    /**
     * Cuts a section and scales its audio volume. volume is a multiplier written with Java float
     * formatting: 1.5f gives "volume=1.5" (louder), 0.5f gives "volume=0.5" (half amplitude), and
     * 0 silences the track. Worked example: startMs 3000 and duationms 10000 give -ss 3 and -t 10.
     */
    public static String[] VideoVolumeCommand(long startMs, String oldFilePath, long duationms, float volume, String newFilePath)
   {

       long start = startMs / 1000;
       long endTime = duationms / 1000;
      // The audio filter forces audio to be re-encoded. No video codec is named, so video is
      // re-encoded with the container's default encoder.
      return new String[]{"-ss",start + "","-y", "-i", oldFilePath, "-t", endTime + "","-af","volume="+volume,"-preset","ultrafast", newFilePath,"-hide_banner"};
   }


    /**
     * Crops a rectangle of width by height whose top-left corner sits at x, y. Worked example:
     * 640, 360, 0, 60 on a 640x480 video removes 60 rows at the top and 60 at the bottom. The
     * rectangle must fit inside the frame, or the crop filter rejects it.
     */
    public static String[] VideoCrop(String oldFileDirectory, int width, int height, int x, int y, String newFile)
    {
        // Audio is copied unchanged; only the video is decoded, cropped and re-encoded.
        return new String[]{
                "-i",
                oldFileDirectory,
                "-vf", "crop="+width+":"+height+":"+x+":"+y,
                "-c:a",
                "copy",
                "-preset","ultrafast",
                newFile
                , "-hide_banner"
        };
    }

    public static String[] OverlayColorImageCommand(String imagePath, String outputPath, String colorcode, double alpha)
    {

        // -y lets the tinted image replace an existing file at outputPath.
        return new String[]{
                "-y", "-i",
                imagePath,
                "-filter_complex","drawbox=color="+colorcode+"@"+alpha+":t=fill",
                "-preset","ultrafast",
                outputPath
                , "-hide_banner"
        };
    }

    /**
     * Video version of the tint: the same drawbox is drawn on every frame. Video is re-encoded
     * with mpeg4 and audio is copied.
     */
    public static String[] OverlayColorVideoCommand(String videoPath, String outputPath, String colorcode, double alpha)
    {

        // Without -y, ffmpeg asks before overwriting an existing outputPath.
        return new String[]{
                "-i",
                videoPath,
                "-filter_complex","drawbox=color="+colorcode+"@"+alpha+":t=fill",
                "-vcodec",
                "mpeg4",
                "-c:a",
                "copy",
                "-preset","ultrafast",
                outputPath
                , "-hide_banner"
        };
    }


    /**
     * Writes frames from a section of the video as images, one per second of that section. -an
     * drops audio, -r 1 sets the output rate to one frame per second, and -ss and -t after -i
     * select the section. Worked example: extractPoint 5000 and extractLength 3000 cover seconds 5
     * to 8, which gives about three frames.
     */
    public static String[] videtoExtractedFrameCommand(String oldFileDirectory, long extractPoint, long extractLength, String finalFileDirecotry)
    {

        // Both values become whole seconds after truncation. The second value is a length, not an
        // end time.
        long start = extractPoint / 1000;
        long endTime = extractLength / 1000;
        // How many files appear depends on finalFileDirecotry: an image path containing a frame
        // counter pattern receives one file per frame.
        return new String[]{"-y",
                "-i",
                oldFileDirectory,
                "-an",
                "-r", "1",
                "-ss", start + "",
                "-t", endTime + "",
                "-preset","ultrafast",
                finalFileDirecotry
        };
    }

    /**
     * Copies a section with video only: -c copy avoids re-encoding and -an removes the audio.
     * Worked example: startMs 0 and duationms 15000 keep the first 15 s without sound.
     */
    public static String[] VideoMute(long startMs, String oldFilePath, long duationms, String newFilePath)
    {

        long start = startMs / 1000;
        long endTime = duationms / 1000;
        return new String[]{"-ss",start + "","-y", "-i", oldFilePath, "-t", endTime + "","-c","copy","-an","-preset","ultrafast", newFilePath,"-hide_banner"};
    }

    /**
     * Scales every frame to width by height and copies audio unchanged. scale accepts -1 for one
     * side to keep the aspect ratio, so 1280 and -1 turn 1920x1080 into 1280x720.
     */
    public static String[] VideoResize(String oldFilePath, int width, int height, String newFilePath)
    {
        return new String[]{
                "-i",
                oldFilePath,
                "-vf", "scale="+width+":"+height,
                "-acodec",
                "copy",
                "-preset","ultrafast",
                newFilePath
                , "-hide_banner"
        };
    }

    /**
     * Builds a blurred square background with a sharp copy of the picture centered on it. The same
     * file is given as two inputs. Input 0 is scaled to 1000x1000 and box-blurred as [bg], and
     * input 1 is scaled to 700x700 as [fg]. overlay centers [fg] at ((1000-700)/2, (1000-700)/2) =
     * (150, 150). The output is 1000x1000 whatever the aspect ratio of the source.
     */
    public static String[] BlurVideoCommand(String oldFileDirecotry, String newFileDirectory)
    {
        // The input extension picks the codec options: mkv copies audio and encodes mpeg4, flv
        // names no video encoder, and all others encode mpeg4 without naming an audio codec.
        if(Utils.getFileExtension(oldFileDirecotry).equals("mkv"))
        {
            // The blur radius comes from the scaled frame: min(h,w)/20 is 1000/20 = 50 for luma,
            // and 25 for chroma planes half that size. The doubled backslash in Java source yields
            // "\,", so the comma inside min() is not read as a filter separator.
            return new String[]{
                    "-i",
                    oldFileDirecotry,
                    "-i",
                    oldFileDirecotry,
                    "-filter_complex","[0:v]scale=1000:1000,boxblur=luma_radius=min(h\\,w)/20:luma_power=1:chroma_radius=min(cw\\,ch)/20:chroma_power=1[bg];[1:v]scale=700:700[fg];[bg][fg]overlay=(W-w)/2:(H-h)/2,setsar=1",
                    "-c:a",
                    "copy",
                    "-pix_fmt",
                    "yuvj420p",
                    "-vcodec",
                    "mpeg4",
                    "-preset","ultrafast",
                    newFileDirectory
                    , "-hide_banner"
            };
        }
        else if(Utils.getFileExtension(oldFileDirecotry).equals("flv"))
        {
            // yuvj420p is full-range 4:2:0. With no -vcodec, the flv container's default video
            // encoder is used.
            return new String[]{
                    "-i",
                    oldFileDirecotry,
                    "-i",
                    oldFileDirecotry,
                    "-filter_complex","[0:v]scale=1000:1000,boxblur=luma_radius=min(h\\,w)/20:luma_power=1:chroma_radius=min(cw\\,ch)/20:chroma_power=1[bg];[1:v]scale=700:700[fg];[bg][fg]overlay=(W-w)/2:(H-h)/2,setsar=1",
                    "-pix_fmt",
                    "yuvj420p",
                    "-preset","ultrafast",
                    newFileDirectory
                    , "-hide_banner"
            };
        }
        else
        {
            // Same graph and pixel format as the other branches, with mpeg4 video and no explicit
            // audio codec.
            return new String[]{
                    "-i",
                    oldFileDirecotry,
                    "-i",
                    oldFileDirecotry,
                    "-filter_complex","[0:v]scale=1000:1000,boxblur=luma_radius=min(h\\,w)/20:luma_power=1:chroma_radius=min(cw\\,ch)/20:chroma_power=1[bg];[1:v]scale=700:700[fg];[bg][fg]overlay=(W-w)/2:(H-h)/2,setsar=1",
                    "-pix_fmt",
                    "yuvj420p",
                    "-vcodec",
                    "mpeg4",
                    "-preset","ultrafast",
                    newFileDirectory
                    , "-hide_banner"
            };
        }

    }

    /**
     * Blurs only the rectangle at X, Y and leaves the rest of the frame sharp. The rectangle is
     * cropped out of the frame, blurred, and overlaid back at the same position. rectHeight comes
     * before rectWidth in the signature, but crop takes the width first. Worked example: rectWidth
     * 200, rectHeight 100, X 50 and Y 40 blur the area from (50,40) to (250,140).
     */
    public static String[] InsideVideoBlur(String oldFileDirecotry, String newFileDirectory,int rectHeight,int rectWidth,int X,int Y)
    {


        // This method tests the output extension, whereas BlurVideoCommand tests the input's.
        if(Utils.getFileExtension(newFileDirectory).equals("mkv"))
        {
            // boxblur=15:15 sets luma radius 15 and luma power 15, so the box blur is applied 15
            // times, and chroma takes the luma values. Mapping 0:a without a trailing ? makes
            // ffmpeg fail on an input that has no audio stream. -crf 18 requests constant-quality
            // encoding from encoders that support it. The mkv branch copies the audio.
            return new String[]{
                    "-i",
                    oldFileDirecotry,
                    "-filter_complex","[0:v]crop="+rectWidth+":"+rectHeight+":"+X+":"+Y+",boxblur=15:15[fg];[0:v][fg]overlay="+X+":"+Y+"[v]",
                    "-map",
                    "[v]",
                    "-map",
                    "0:a",
                    "-c:a",
                    "copy",
                    "-crf",
                    "18",
                    "-preset","ultrafast",
                    newFileDirectory,
                    "-hide_banner"

            };
        }

        else{
            // Same graph as the mkv branch. Audio gets the container's default encoder instead of
            // being copied.
            return new String[]{
                    "-i",
                    oldFileDirecotry,
                    "-filter_complex","[0:v]crop="+rectWidth+":"+rectHeight+":"+X+":"+Y+",boxblur=15:15[fg];[0:v][fg]overlay="+X+":"+Y+"[v]",
                    "-map",
                    "[v]",
                    "-map",
                    "0:a",
                    "-crf",
                    "18",
                    "-preset","ultrafast",
                    newFileDirectory,
                    "-hide_banner"

            };
        }
    }

    /**
     * The inverse of InsideVideoBlur. The whole frame is blurred as [bg], the untouched rectangle
     * is cropped as [fg] and laid back at X, Y, so only the area outside the rectangle ends up
     * blurred. Crop again takes width before height, while the signature lists height first.
     */
    public static String[] OutSideVideoBlur(String oldFileDirecotry, String newFileDirectory,int rectHeight,int rectWidth,int X,int Y)
    {

        // The branch tests the output extension; only the mkv branch copies audio.
        if(Utils.getFileExtension(newFileDirectory).equals("mkv")) {
            // Both chains read input 0's video by its stream specifier. The overlay position must
            // equal the crop offset, or the sharp patch lands away from where it was cut.
            return new String[]{
                    "-i",
                    oldFileDirecotry,
                    "-filter_complex", "[0:v]boxblur=15:15[bg];[0:v]crop=" + rectWidth + ":" + rectHeight + ":" + X + ":" + Y + "[fg];[bg][fg]overlay=" + X + ":" + Y + "[v]",
                    "-map",
                    "[v]",
                    "-map",
                    "0:a",
                    "-c:a",
                    "copy",
                    "-crf",
                    "18",
                    "-preset", "ultrafast",
                    newFileDirectory,
                    "-hide_banner"

            };
        }
        else {
            // Same graph as the mkv branch, with audio re-encoded by the container's default
            // encoder.
            return new String[]{
                    "-i",
                    oldFileDirecotry,
                    "-filter_complex", "[0:v]boxblur=15:15[bg];[0:v]crop=" + rectWidth + ":" + rectHeight + ":" + X + ":" + Y + "[fg];[bg][fg]overlay=" + X + ":" + Y + "[v]",
                    "-map",
                    "[v]",
                    "-map",
                    "0:a",
                    "-crf",
                    "18",
                    "-preset", "ultrafast",
                    newFileDirectory,
                    "-hide_banner"

            };
        }
    }


    /**
     * Converts to the format named by newFile's extension, such as a GIF, at a given frame rate
     * and size. frame is passed unchanged to -r, so "10" gives ten frames per second. scale uses
     * wdith and height, and -1 for one of them keeps the aspect ratio.
     */
    public static String[] GifVideoCommand(String oldFile, String frame, int wdith, int height, String newFile)
    {
        // -y replaces an existing newFile without asking.
        return new String[]{"-y",
                "-i",
                oldFile,
                "-r", frame,
                "-vf","scale="+wdith+":"+height,
                "-preset","ultrafast",
                newFile
                , "-hide_banner"
        };
    }

    /**
     * Blurs an image with a box blur. blurRadius fills both positional boxblur fields, radius and
     * power, so 5 gives "boxblur=5:5": radius 5 applied five times.
     */
    public static String[] BlurImage(String oldImagePath, String newImagePath, int blurRadius)
    {

        return new String[]{"-i", oldImagePath, "-vf", "boxblur="+blurRadius+":"+blurRadius,"-preset","ultrafast",newImagePath, "-hide_banner"};
    }

    /**
     * Video form of BlurImage, using the re-encode settings shared by the effect builders below.
     * These are 30 fps, a 4:3 display aspect, 48 kb/s stereo audio at 22050 Hz, and mpeg4 video at
     * about 2 Mb/s.
     */
    public static String[] BlurVideo(String oldVideoPath, int blurRadius, String newVideoPath)
    {
        // -aspect only sets the display aspect ratio stored with the stream. It does not resize
        // the frames, so wide sources are shown at 4:3 by players that honor the setting.
        return new String[]{"-i", oldVideoPath, "-vf", "boxblur="+blurRadius+":"+blurRadius,
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"};
    }



    // noise
    public static String[] NoiseImage(String oldImagePath, int intensity, String newImagePath)
    {

        // Adds uniform noise (allf=u) of strength intensity to all components. The noise filter
        // takes strengths from 0 to 100; 20 gives "noise=alls=20:allf=u".
        return new String[]{"-i", oldImagePath, "-vf", "noise=alls="+intensity+":allf=u","-preset","ultrafast",newImagePath, "-hide_banner"};
    }

    /**
     * Video form of NoiseImage with the shared 30 fps, 4:3, mpeg4 re-encode settings.
     */
    public static String[] NoiseVideo(String oldVideoPath, int intensity, String newVideoPath)
    {
        return new String[]{"-i", oldVideoPath, "-vf", "noise=alls="+intensity+":allf=u",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
        , "-hide_banner"};
    }


    /**
     * Fades picture and sound in at the start and out before the end, with the same timings for
     * both. Values are whole seconds: FadeInSecond 2, FadeOutSecond 3 and FadeOutStart 57 on a 60
     * s clip fade in over 0-2 s and out over 57-60 s. FadeOutStart is not derived here, so the
     * caller must compute it from the clip length. The input needs an audio stream because [0:a]
     * is used.
     */
    public static String[] FadeInOutVideo(String oldVideoPath, String newVideoPath, int FadeInSecond, int FadeOutSecond, int FadeOutStart)
    {
        // fade handles the video and afade the audio. The chains end in [v] and [a], which are
        // mapped explicitly so no other stream is added.
        return new String[]{
                "-i",
                oldVideoPath,
                "-filter_complex", "[0:v]fade=type=in:duration="+FadeInSecond+",fade=type=out:duration="+FadeOutSecond+":start_time="+FadeOutStart+"[v];"+
                "[0:a]afade=type=in:duration="+FadeInSecond+",afade=type=out:duration="+FadeOutSecond+":start_time="+FadeOutStart+"[a]",
                "-map", "[v]",
                "-map", "[a]",
                "-preset","ultrafast",
                newVideoPath, "-hide_banner"
        };
    }







    /**
     * Grays an image fully or in bands. lutyuv=u=128:v=128 sets both chroma planes to their
     * neutral midpoint, so only brightness remains. The banded variants crop the frame into equal
     * strips, gray some of them, and stack the strips back. Types 1 to 4 gray one half (top,
     * bottom, left, right), 5 the top and bottom thirds, and 6 the middle third column. Types 7 to
     * 12 cut five, seven or nine strips and gray the odd-numbered ones.
     */
    public static String[] BlackAndWhiteFImageCommand(String imagePath,String newFileDirectory, int effectType){
        // effectType 0 grays the whole frame; 1-12 gray out alternating horizontal or vertical bands

        String complexFilter = "lutyuv=u=128:v=128";

        // The nested if has no braces, and each else binds to the inner if. effectType 0, or any
        // value outside 1-12, therefore keeps the whole-frame default.
        if (effectType != 0)
            if (effectType == 1)
                complexFilter = "[0]crop=in_w:in_h/2:0:0[topcut];"+
                                    "[0]crop=in_w:in_h/2:0:in_h/2[bottomcut];"+
                                    "[topcut]lutyuv=u=128:v=128[top];"+
                                    "[top][bottomcut]vstack";
            else if (effectType == 2)
                complexFilter = "[0]crop=in_w:in_h/2:0:0[topcut];"+
                                    "[0]crop=in_w:in_h/2:0:in_h/2[bottomcut];"+
                                    "[bottomcut]lutyuv=u=128:v=128[bottom];"+
                                    "[topcut][bottom]vstack";
            else if (effectType == 3)
                complexFilter = "[0]crop=in_w/2:in_h:0:0[leftcut];"+
                                    "[0]crop=in_w/2:in_h:in_w/2:0[right];"+
                                    "[leftcut]lutyuv=u=128:v=128[left];"+
                                    "[left][right]hstack";
            else if (effectType == 4)
                complexFilter = "[0]crop=in_w/2:in_h:0:0[left];"+
                                    "[0]crop=in_w/2:in_h:in_w/2:0[rightcut];"+
                                    "[rightcut]lutyuv=u=128:v=128[right];"+
                                    "[left][right]hstack";
            else if (effectType == 5)
                complexFilter = "[0]crop=in_w:in_h/3:0:0[topcut];"+
                                    "[0]crop=in_w:in_h/3:0:in_h/3[middlecut];"+
                                    "[0]crop=in_w:in_h/3:0:(in_h/3)*2[bottomcut];"+
                                    "[topcut]lutyuv=u=128:v=128[top];"+
                                    "[bottomcut]lutyuv=u=128:v=128[bottom];"+
                                    "[top][middlecut][bottom]vstack=inputs=3";
            else if (effectType == 6)
                complexFilter = "[0]crop=in_w/3:in_h:0:0[topcut];"+
                                    "[0]crop=in_w/3:in_h:in_w/3:0[middlecut];"+
                                    "[0]crop=in_w/3:in_h:(in_w/3)*2:0[bottomcut];"+
                                    "[middlecut]lutyuv=u=128:v=128[middle];"+
                                    "[topcut][middle][bottomcut]hstack=inputs=3";
            else if (effectType == 7)
                complexFilter = "[0]crop=in_w:in_h/5:0:0[firstcut];"+
                                    "[0]crop=in_w:in_h/5:0:in_h/5[secondcut];"+
                                    "[0]crop=in_w:in_h/5:0:(in_h/5)*2[thirdcut];"+
                                    "[0]crop=in_w:in_h/5:0:(in_h/5)*3[fourthcut];"+
                                    "[0]crop=in_w:in_h/5:0:(in_h/5)*4[fifthcut];"+
                                    "[firstcut]lutyuv=u=128:v=128[first];"+
                                    "[thirdcut]lutyuv=u=128:v=128[third];"+
                                    "[fifthcut]lutyuv=u=128:v=128[fifth];"+
                                    "[first][secondcut][third][fourthcut][fifth]vstack=inputs=5";
            else if (effectType == 8)
                complexFilter = "[0]crop=in_w/5:in_h:0:0[firstcut];"+
                                    "[0]crop=in_w/5:in_h:in_w/5:0[secondcut];"+
                                    "[0]crop=in_w/5:in_h:(in_w/5)*2:0[thirdcut];"+
                                    "[0]crop=in_w/5:in_h:(in_w/5)*3:0[fourthcut];"+
                                    "[0]crop=in_w/5:in_h:(in_w/5)*4:0[fifthcut];"+
                                    "[firstcut]lutyuv=u=128:v=128[first];"+
                                    "[thirdcut]lutyuv=u=128:v=128[third];"+
                                    "[fifthcut]lutyuv=u=128:v=128[fifth];"+
                                    "[first][secondcut][third][fourthcut][fifth]hstack=inputs=5";
            else if (effectType == 9)
                complexFilter = "[0]crop=in_w:in_h/7:0:0[firstcut];"+
                                    "[0]crop=in_w:in_h/7:0:in_h/7[secondcut];"+
                                    "[0]crop=in_w:in_h/7:0:(in_h/7)*2[thirdcut];"+
                                    "[0]crop=in_w:in_h/7:0:(in_h/7)*3[fourthcut];"+
                                    "[0]crop=in_w:in_h/7:0:(in_h/7)*4[fifthcut];"+
                                    "[0]crop=in_w:in_h/7:0:(in_h/7)*5[sixthcut];"+
                                    "[0]crop=in_w:in_h/7:0:(in_h/7)*6[seventhcut];"+
                                    "[firstcut]lutyuv=u=128:v=128[first];"+
                                    "[thirdcut]lutyuv=u=128:v=128[third];"+
                                    "[fifthcut]lutyuv=u=128:v=128[fifth];"+
                                    "[seventhcut]lutyuv=u=128:v=128[seven];"+
                                    "[first][secondcut][third][fourthcut][fifth][sixthcut][seven]vstack=inputs=7";
            else if (effectType == 10)
                complexFilter = "[0]crop=in_w/7:in_h:0:0[firstcut];"+
                                    "[0]crop=in_w/7:in_h:in_w/7:in_h[secondcut];"+
                                    "[0]crop=in_w/7:in_h:(in_w/7)*2:in_h[thirdcut];"+
                                    "[0]crop=in_w/7:in_h:(in_w/7)*3:in_h[fourthcut];"+
                                    "[0]crop=in_w/7:in_h:(in_w/7)*4:in_h[fifthcut];"+
                                    "[0]crop=in_w/7:in_h:(in_w/7)*5:in_h[sixthcut];"+
                                    "[0]crop=in_w/7:in_h:(in_w/7)*6:in_h[seventhcut];"+
                                    "[firstcut]lutyuv=u=128:v=128[first];"+
                                    "[thirdcut]lutyuv=u=128:v=128[third];"+
                                    "[fifthcut]lutyuv=u=128:v=128[fifth];"+
                                    "[seventhcut]lutyuv=u=128:v=128[seven];"+
                                    "[first][secondcut][third][fourthcut][fifth][sixthcut][seven]hstack=inputs=7";
            else if (effectType == 11)
                complexFilter = "[0]crop=in_w:in_h/9:0:0[firstcut];"+
                                    "[0]crop=in_w:in_h/9:0:in_h/9[secondcut];"+
                                    "[0]crop=in_w:in_h/9:0:(in_h/9)*2[thirdcut];"+
                                    "[0]crop=in_w:in_h/9:0:(in_h/9)*3[fourthcut];"+
                                    "[0]crop=in_w:in_h/9:0:(in_h/9)*4[fifthcut];"+
                                    "[0]crop=in_w:in_h/9:0:(in_h/9)*5[sixthcut];"+
                                    "[0]crop=in_w:in_h/9:0:(in_h/9)*6[seventhcut];"+
                                    "[0]crop=in_w:in_h/9:0:(in_h/9)*7[eighthcut];"+
                                    "[0]crop=in_w:in_h/9:0:(in_h/9)*8[ninethcut];"+
                                    "[firstcut]lutyuv=u=128:v=128[first];"+
                                    "[thirdcut]lutyuv=u=128:v=128[third];"+
                                    "[fifthcut]lutyuv=u=128:v=128[fifth];"+
                                    "[seventhcut]lutyuv=u=128:v=128[seven];"+
                                    "[ninethcut]lutyuv=u=128:v=128[nine];"+
                                    "[first][secondcut][third][fourthcut][fifth][sixthcut][seven][eighthcut][nine]vstack=inputs=9";
            else if (effectType == 12)
                complexFilter = "[0]crop=in_w/9:in_h:0:0[firstcut];"+
                                    "[0]crop=in_w/9:in_h:in_w/9:in_h[secondcut];"+
                                    "[0]crop=in_w/9:in_h:(in_w/9)*2:in_h[thirdcut];"+
                                    "[0]crop=in_w/9:in_h:(in_w/9)*3:in_h[fourthcut];"+
                                    "[0]crop=in_w/9:in_h:(in_w/9)*4:in_h[fifthcut];"+
                                    "[0]crop=in_w/9:in_h:(in_w/9)*5:in_h[sixthcut];"+
                                    "[0]crop=in_w/9:in_h:(in_w/9)*6:in_h[seventhcut];"+
                                    "[0]crop=in_w/9:in_h:(in_w/9)*7:in_h[eighthcut];"+
                                    "[0]crop=in_w/9:in_h:(in_w/9)*8:in_h[ninethcut];"+
                                    "[firstcut]lutyuv=u=128:v=128[first];"+
                                    "[thirdcut]lutyuv=u=128:v=128[third];"+
                                    "[fifthcut]lutyuv=u=128:v=128[fifth];"+
                                    "[seventhcut]lutyuv=u=128:v=128[seven];"+
                                    "[ninethcut]lutyuv=u=128:v=128[nine];"+
                                    "[first][secondcut][third][fourthcut][fifth][sixthcut][seven][eighthcut][nine]hstack=inputs=9";

        // Worked example for type 5 on a 720-row image: three 240-row strips start at y 0, 240 and
        // 480, the first and last are grayed, and vstack=inputs=3 rebuilds a 720-row image. The
        // graph ends without an output label, so its result goes to newFileDirectory.
        return new String[]{"-y", "-i", imagePath, "-filter_complex", complexFilter, "-preset","ultrafast", newFileDirectory, "-hide_banner"};
    }

    /**
     * Video form of BlackAndWhiteFImageCommand with the same effectType meanings. Inputs are
     * referenced as [0:v], and every graph ends in [outv], which is mapped together with the
     * input's audio.
     */
    public static String[] BlackAndWhiteVideoCommand(String videoPath,String newFileDirectory, int effectType){
        // effectType 0 grays the whole frame; 1-12 gray out alternating horizontal or vertical bands

        String complexFilter = "[0:v]lutyuv=u=128:v=128[outv]";

        // As in the image version, effectType 0 or any value outside 1-12 leaves the whole-frame
        // filter in place.
        if (effectType != 0)
            if (effectType == 1)
                complexFilter = "[0:v]crop=in_w:in_h/2:0:0[topcut];"+
                                    "[0:v]crop=in_w:in_h/2:0:in_h/2[bottomcut];"+
                                    "[topcut]lutyuv=u=128:v=128[top];"+
                                    "[top][bottomcut]vstack[outv]";
            else if (effectType == 2)
                complexFilter = "[0:v]crop=in_w:in_h/2:0:0[topcut];"+
                                    "[0:v]crop=in_w:in_h/2:0:in_h/2[bottomcut];"+
                                    "[bottomcut]lutyuv=u=128:v=128[bottom];"+
                                    "[topcut][bottom]vstack[outv]";
            else if (effectType == 3)
                complexFilter = "[0:v]crop=in_w/2:in_h:0:0[leftcut];"+
                                    "[0:v]crop=in_w/2:in_h:in_w/2:0[right];"+
                                    "[leftcut]lutyuv=u=128:v=128[left];"+
                                    "[left][right]hstack[outv]";
            else if (effectType == 4)
                complexFilter = "[0:v]crop=in_w/2:in_h:0:0[left];"+
                                    "[0:v]crop=in_w/2:in_h:in_w/2:0[rightcut];"+
                                    "[rightcut]lutyuv=u=128:v=128[right];"+
                                    "[left][right]hstack[outv]";
            else if (effectType == 5)
                complexFilter = "[0:v]crop=in_w:in_h/3:0:0[topcut];"+
                                    "[0:v]crop=in_w:in_h/3:0:in_h/3[middlecut];"+
                                    "[0:v]crop=in_w:in_h/3:0:(in_h/3)*2[bottomcut];"+
                                    "[topcut]lutyuv=u=128:v=128[top];"+
                                    "[bottomcut]lutyuv=u=128:v=128[bottom];"+
                                    "[top][middlecut][bottom]vstack=inputs=3[outv]";
            else if (effectType == 6)
                complexFilter = "[0:v]crop=in_w/3:in_h:0:0[topcut];"+
                                    "[0:v]crop=in_w/3:in_h:in_w/3:0[middlecut];"+
                                    "[0:v]crop=in_w/3:in_h:(in_w/3)*2:0[bottomcut];"+
                                    "[middlecut]lutyuv=u=128:v=128[middle];"+
                                    "[topcut][middle][bottomcut]hstack=inputs=3[outv]";
            else if (effectType == 7)
                complexFilter = "[0:v]crop=in_w:in_h/5:0:0[firstcut];"+
                                    "[0:v]crop=in_w:in_h/5:0:in_h/5[secondcut];"+
                                    "[0:v]crop=in_w:in_h/5:0:(in_h/5)*2[thirdcut];"+
                                    "[0:v]crop=in_w:in_h/5:0:(in_h/5)*3[fourthcut];"+
                                    "[0:v]crop=in_w:in_h/5:0:(in_h/5)*4[fifthcut];"+
                                    "[firstcut]lutyuv=u=128:v=128[first];"+
                                    "[thirdcut]lutyuv=u=128:v=128[third];"+
                                    "[fifthcut]lutyuv=u=128:v=128[fifth];"+
                                    "[first][secondcut][third][fourthcut][fifth]vstack=inputs=5[outv]";
            else if (effectType == 8)
                complexFilter = "[0:v]crop=in_w/5:in_h:0:0[firstcut];"+
                                    "[0:v]crop=in_w/5:in_h:in_w/5:0[secondcut];"+
                                    "[0:v]crop=in_w/5:in_h:(in_w/5)*2:0[thirdcut];"+
                                    "[0:v]crop=in_w/5:in_h:(in_w/5)*3:0[fourthcut];"+
                                    "[0:v]crop=in_w/5:in_h:(in_w/5)*4:0[fifthcut];"+
                                    "[firstcut]lutyuv=u=128:v=128[first];"+
                                    "[thirdcut]lutyuv=u=128:v=128[third];"+
                                    "[fifthcut]lutyuv=u=128:v=128[fifth];"+
                                    "[first][secondcut][third][fourthcut][fifth]hstack=inputs=5[outv]";
            else if (effectType == 9)
                complexFilter = "[0:v]crop=in_w:in_h/7:0:0[firstcut];"+
                                    "[0:v]crop=in_w:in_h/7:0:in_h/7[secondcut];"+
                                    "[0:v]crop=in_w:in_h/7:0:(in_h/7)*2[thirdcut];"+
                                    "[0:v]crop=in_w:in_h/7:0:(in_h/7)*3[fourthcut];"+
                                    "[0:v]crop=in_w:in_h/7:0:(in_h/7)*4[fifthcut];"+
                                    "[0:v]crop=in_w:in_h/7:0:(in_h/7)*5[sixthcut];"+
                                    "[0:v]crop=in_w:in_h/7:0:(in_h/7)*6[seventhcut];"+
                                    "[firstcut]lutyuv=u=128:v=128[first];"+
                                    "[thirdcut]lutyuv=u=128:v=128[third];"+
                                    "[fifthcut]lutyuv=u=128:v=128[fifth];"+
                                    "[seventhcut]lutyuv=u=128:v=128[seven];"+
                                    "[first][secondcut][third][fourthcut][fifth][sixthcut][seven]vstack=inputs=7[outv]";
            else if (effectType == 10)
                complexFilter = "[0:v]crop=in_w/7:in_h:0:0[firstcut];"+
                                    "[0:v]crop=in_w/7:in_h:in_w/7:in_h[secondcut];"+
                                    "[0:v]crop=in_w/7:in_h:(in_w/7)*2:in_h[thirdcut];"+
                                    "[0:v]crop=in_w/7:in_h:(in_w/7)*3:in_h[fourthcut];"+
                                    "[0:v]crop=in_w/7:in_h:(in_w/7)*4:in_h[fifthcut];"+
                                    "[0:v]crop=in_w/7:in_h:(in_w/7)*5:in_h[sixthcut];"+
                                    "[0:v]crop=in_w/7:in_h:(in_w/7)*6:in_h[seventhcut];"+
                                    "[firstcut]lutyuv=u=128:v=128[first];"+
                                    "[thirdcut]lutyuv=u=128:v=128[third];"+
                                    "[fifthcut]lutyuv=u=128:v=128[fifth];"+
                                    "[seventhcut]lutyuv=u=128:v=128[seven];"+
                                    "[first][secondcut][third][fourthcut][fifth][sixthcut][seven]hstack=inputs=7[outv]"
            ;
            else if (effectType == 11)
                complexFilter = "[0:v]crop=in_w:in_h/9:0:0[firstcut];"+
                                    "[0:v]crop=in_w:in_h/9:0:in_h/9[secondcut];"+
                                    "[0:v]crop=in_w:in_h/9:0:(in_h/9)*2[thirdcut];"+
                                    "[0:v]crop=in_w:in_h/9:0:(in_h/9)*3[fourthcut];"+
                                    "[0:v]crop=in_w:in_h/9:0:(in_h/9)*4[fifthcut];"+
                                    "[0:v]crop=in_w:in_h/9:0:(in_h/9)*5[sixthcut];"+
                                    "[0:v]crop=in_w:in_h/9:0:(in_h/9)*6[seventhcut];"+
                                    "[0:v]crop=in_w:in_h/9:0:(in_h/9)*7[eighthcut];"+
                                    "[0:v]crop=in_w:in_h/9:0:(in_h/9)*8[ninethcut];"+
                                    "[firstcut]lutyuv=u=128:v=128[first];"+
                                    "[thirdcut]lutyuv=u=128:v=128[third];"+
                                    "[fifthcut]lutyuv=u=128:v=128[fifth];"+
                                    "[seventhcut]lutyuv=u=128:v=128[seven];"+
                                    "[ninethcut]lutyuv=u=128:v=128[nine];"+
                                    "[first][secondcut][third][fourthcut][fifth][sixthcut][seven][eighthcut][nine]vstack=inputs=9[outv]";
            else if (effectType == 12)
                complexFilter = "[0:v]crop=in_w/9:in_h:0:0[firstcut];"+
                                    "[0:v]crop=in_w/9:in_h:in_w/9:in_h[secondcut];"+
                                    "[0:v]crop=in_w/9:in_h:(in_w/9)*2:in_h[thirdcut];"+
                                    "[0:v]crop=in_w/9:in_h:(in_w/9)*3:in_h[fourthcut];"+
                                    "[0:v]crop=in_w/9:in_h:(in_w/9)*4:in_h[fifthcut];"+
                                    "[0:v]crop=in_w/9:in_h:(in_w/9)*5:in_h[sixthcut];"+
                                    "[0:v]crop=in_w/9:in_h:(in_w/9)*6:in_h[seventhcut];"+
                                    "[0:v]crop=in_w/9:in_h:(in_w/9)*7:in_h[eighthcut];"+
                                    "[0:v]crop=in_w/9:in_h:(in_w/9)*8:in_h[ninethcut];"+
                                    "[firstcut]lutyuv=u=128:v=128[first];"+
                                    "[thirdcut]lutyuv=u=128:v=128[third];"+
                                    "[fifthcut]lutyuv=u=128:v=128[fifth];"+
                                    "[seventhcut]lutyuv=u=128:v=128[seven];"+
                                    "[ninethcut]lutyuv=u=128:v=128[nine];"+
                                    "[first][secondcut][third][fourthcut][fifth][sixthcut][seven][eighthcut][nine]hstack=inputs=9[outv]";

        // Audio is copied unchanged. It is mapped with 0:a and no trailing ?, so an input without
        // audio makes ffmpeg stop with an error.
        return new String[]{"-i", videoPath, "-filter_complex", complexFilter, "-map","[outv]","-map","0:a", "-c:a","copy", "-preset","ultrafast", newFileDirectory, "-hide_banner"};
    }






    /**
     * Applies a per-channel color curve to an image. In curves, each "x/y" pair maps input level x
     * to output level y on a 0-1 scale, and levels between points are interpolated. For example,
     * red ".643137/.588235" lowers reds around that level. BlueNatureVideo uses the same points.
     */
    public static String[] BlueNatureImage(String oldImagePath, String newImagePath)
    {

        // The points form quoted lists inside one filter string. The single quotes keep the spaces
        // between pairs from splitting the option.
        return new String[]{"-i", oldImagePath, "-filter_complex",
                "curves=r='0/0 .160784/.176471 .286275/.286275 .643137/.588235 .854902/.847059 1/1':"+
                        "g='.000000/.105882 .435294/.513725 .858824/.917647 1/1':"+
                "b='0/0 .027451/.109804 .929412/.956863 1/1'","-preset","ultrafast",newImagePath, "-hide_banner"};
    }

    /**
     * Same curves as BlueNatureImage applied to every frame, with the shared 30 fps, 4:3, mpeg4
     * re-encode settings.
     */
    public static String[] BlueNatureVideo(String oldVideoPath, String newVideoPath)
    {
        return new String[]{"-i", oldVideoPath, "-vf",
                "curves=r='0/0 .160784/.176471 .286275/.286275 .643137/.588235 .854902/.847059 1/1':"+
                        "g='.000000/.105882 .435294/.513725 .858824/.917647 1/1':"+
                        "b='0/0 .027451/.109804 .929412/.956863 1/1'",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"};
    }

    //blueish effect
    public static String[] BlueishImage(String oldImagePath, String newImagePath)
    {

        // Red input .117647 maps to output 0, so darker reds are pushed to black, while blue
        // .305882 rises to .419608.
        return new String[]{"-i", oldImagePath, "-filter_complex",
                "curves=r='0/0 .117647/0 1/1':"+
                        "g='0/0 .125490/.101961 .345098/.368627 1/1':"+
                        "b='0/0 .305882/.419608 .878431/.929412 1/1'"
                ,"-preset","ultrafast",newImagePath, "-hide_banner"};
    }


    /**
     * Video form of BlueishImage with the shared re-encode settings.
     */
    public static String[] BlueishVideo(String oldVideoPath, String newVideoPath)
    {
        // The curve string matches BlueishImage's point for point; a change to one should be
        // mirrored in the other to keep photo and video output alike.
        return new String[]{"-i", oldVideoPath, "-vf",
                "curves=r='0/0 .117647/0 1/1':"+
                        "g='0/0 .125490/.101961 .345098/.368627 1/1':"+
                        "b='0/0 .305882/.419608 .878431/.929412 1/1'",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"};
    }


    //blur
    public static String[] BlurImageCommand(String imagePath,String newFileDirectory)
    {

        // Image version of the BlurVideoCommand layout. Input 0 becomes a 1000x1000 blurred
        // background and input 1 a 700x700 foreground centered at (150, 150). -lavfi is an alias
        // of -filter_complex.
        return new String[]{
                "-y", "-i", imagePath,
                "-i", imagePath,
                "-lavfi","[0:v]scale=1000:1000,boxblur=luma_radius=min(h\\,w)"+"/20:luma_power=1:chroma_radius=min(cw\\,ch)/20:chroma_power=1[bg];[1:v]scale=700:700[fg];[bg][fg]overlay=(W-w)/2:(H-h)/2,setsar=1",
                "-preset","ultrafast",
                newFileDirectory
                , "-hide_banner"
        };

    }

    //candy
    public static String[] CandyVideo(String oldVideoSpeed, String filter, String newVideoSpeed)
    {
        // Applies a caller-supplied video filter string verbatim. oldVideoSpeed is used as the -i
        // input path and newVideoSpeed as the output path. The remaining options are the shared 30
        // fps, 4:3, mpeg4 re-encode settings.
        return new String[]{"-i",
                oldVideoSpeed,
                "-vf",
                filter,
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab",
                "48000",
                "-ac",
                "2",
                "-ar",
                "22050",
                "-b",
                "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoSpeed
                , "-hide_banner"};
    }

    //cofee
    public static String[] CofeeImage(String oldImagePath, String newImagePath)
    {

        // The green list ends at "1/.894118" and the blue list at "1/.815686", so full green and
        // full blue are capped below 1 and the brightest highlights in those channels are lowered.
        return new String[]{"-i", oldImagePath, "-filter_complex",
                "curves=r='0/0 .309804/.309804 .698039/.631373 1/1':"+
                        "g='0/0 .356863/.364706 1/.894118':"+
                        "b='0/0 .270588/.427451 .498039/.529412 1/.815686'"
                ,"-preset","ultrafast",newImagePath, "-hide_banner"};
    }


    /**
     * Video form of CofeeImage with the shared re-encode settings.
     */
    public static String[] CofeeVideo(String oldVideoPath, String newVideoPath)
    {
        // Same points as CofeeImage, passed through -vf rather than -filter_complex.
        return new String[]{"-i", oldVideoPath, "-vf",
                "curves=r='0/0 .309804/.309804 .698039/.631373 1/1':"+
                        "g='0/0 .356863/.364706 1/.894118':"+
                        "b='0/0 .270588/.427451 .498039/.529412 1/.815686'",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"};
    }


    //cold
    public static String[] ColdImage(String oldImagePath, String newImagePath)
    {
        // Blue has six points that bend it upward in the shadows; for example, input .176471 maps
        // to .305882.
        return new String[]{
                "-i",
                oldImagePath,
                "-filter_complex","curves=r='0/0 .286275/.286275 .533333/.556863 .701961/.698039 .772549/.803922 1/1':"+
                    "g='0/0 .113725/.074510 .168627/.125490 .403922/.352941 1/1':"+
                    "b='0/0 .121569/.145098 .176471/.305882 .450980/.619608 .717647/.709804 .807843/.972549 1/1'\n",
                    "-preset","ultrafast",
                    newImagePath, "-hide_banner"
        };
    }

    /**
     * Video form of ColdImage with the shared re-encode settings.
     */
    public static String[] ColdVideo(String oldVideoPath, String newVideoPath)
    {
        // The point lists match ColdImage.
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", "curves=r='0/0 .286275/.286275 .533333/.556863 .701961/.698039 .772549/.803922 1/1':"+
                "g='0/0 .113725/.074510 .168627/.125490 .403922/.352941 1/1':"+
                "b='0/0 .121569/.145098 .176471/.305882 .450980/.619608 .717647/.709804 .807843/.972549 1/1'",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }

    //diamond
    public static String[] DiamondImage(String oldImagePath, String newImagePath)
    {
        // Red input .082353 maps to .250980, lifting dark reds; green and blue use gentler points.
        return new String[]{
                "-i",
                oldImagePath,
                "-filter_complex", "curves=r='0/0 .082353/.250980 .349020/.372549 .541176/.556863 .619608/.584314 1/1':"+
                "g='0/0 .396078/.380392 .533333/.494118 1/1':"+
                "b='0/0 .207843/.235294 .450980/.494118 1/1'",
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }

    /**
     * Video form of DiamondImage with the shared re-encode settings.
     */
    public static String[] DiamondVideo(String oldVideoPath, String newVideoPath)
    {
        // Same curve points as DiamondImage.
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", "curves=r='0/0 .082353/.250980 .349020/.372549 .541176/.556863 .619608/.584314 1/1':"+
                        "g='0/0 .396078/.380392 .533333/.494118 1/1':"+
                        "b='0/0 .207843/.235294 .450980/.494118 1/1'",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }

    //fall
    public static String[] FallImage(String oldImagePath, String newImagePath)
    {
        // Green is "0/0 1/1", the identity, so only red and blue change. Blue .274510 drops to
        // .031373, darkening the lower blues.
        return new String[]{
                "-i",
                oldImagePath,
                "-filter_complex", "curves=r='0/0 .250980/.247059 .462745/.525490':"+
                "g='0/0 1/1':"+
                "b='0/0 .274510/.031373 .384314/.250980 .721569/.600000 .913725/.803922 1/1'",
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }

    /**
     * Video form of FallImage with the shared re-encode settings.
     */
    public static String[] FallVideo(String oldVideoPath, String newVideoPath)
    {
        // Same curve points as FallImage.
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", "curves=r='0/0 .250980/.247059 .462745/.525490':"+
                "g='0/0 1/1':"+
                "b='0/0 .274510/.031373 .384314/.250980 .721569/.600000 .913725/.803922 1/1'",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }

    //foggy
    public static String[] FoggyImage(String oldImagePath, String newImagePath)
    {
        // Each channel has two middle points close to the identity, so tones shift only slightly;
        // for example, red .400000 becomes .352941.
        return new String[]{
                "-i",
                oldImagePath,
                "-filter_complex", "curves=r='0/0 .400000/.352941 .435294/.423529 1/1':"+
                "g='0/0 .325490/.286275 .364706/.352941 1/1':"+
                "b='0/0 .337255/.392157 .474510/.462745 1/1'",
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }

    /**
     * Video form of FoggyImage with the shared re-encode settings.
     */
    public static String[] FoggyVideo(String oldVideoPath, String newVideoPath)
    {
        // Same curve points as FoggyImage.
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", "curves=r='0/0 .400000/.352941 .435294/.423529 1/1':"+
                        "g='0/0 .325490/.286275 .364706/.352941 1/1':"+
                        "b='0/0 .337255/.392157 .474510/.462745 1/1'",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }

    /**
     * Runs a caller-built filter string on an image. Nothing is escaped or checked, so the string
     * must already be valid -vf syntax.
     */
    public static String[] FrameImage(String oldImagePath, String command, String newImagePath)
    {
        return new String[]{
                "-i",
                oldImagePath,
                "-vf",command,
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }


    /**
     * Video form of FrameImage: the caller's filter plus the shared 30 fps, 4:3, mpeg4 re-encode
     * settings.
     */
    public static String[] FrameVideo(String oldVideoPath, String command, String newVideoPath)
    {
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", command,
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }

    /**
     * Green input .070588 maps to 0, so the darkest greens drop to black, while red .431373 rises
     * to .537255.
     */
    public static String[] GoldImage(String oldImagePath, String newImagePath)
    {
        return new String[]{
                "-i",
                oldImagePath,
                "-filter_complex", "curves=r='0/0 .062745/.035294 .431373/.537255 1/1':"+
                "g='0/0 .070588/.000000 .376471/.341176 .729412/.721569 1/1':"+
                "b='0/0 .180392/.066667 .450980/.321569 1/1'",
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }

    /**
     * Video form of GoldImage with the shared re-encode settings.
     */
    public static String[] GoldVideo(String oldVideoPath, String newVideoPath)
    {
        // Same curve points as GoldImage.
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", "curves=r='0/0 .062745/.035294 .431373/.537255 1/1':"+
                        "g='0/0 .070588/.000000 .376471/.341176 .729412/.721569 1/1':"+
                        "b='0/0 .180392/.066667 .450980/.321569 1/1'",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }


    /**
     * Red input .909804 maps to 1.0, so near-white reds saturate, and blue .227451 drops to
     * .070588.
     */
    public static String[] GreneryImage(String oldImagePath, String newImagePath)
    {
        return new String[]{
                "-i",
                oldImagePath,
                "-filter_complex", "curves=r='0/0 .909804/1.000000 1/1':"+
                "g='0/0 .101961/.188235 1/1':"+
                "b='0/0 .227451/.070588 1/1'",
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }

    /**
     * Video form of GreneryImage with the shared re-encode settings.
     */
    public static String[] GreneryVideo(String oldVideoPath, String newVideoPath)
    {
        // Same curve points as GreneryImage.
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", "curves=r='0/0 .909804/1.000000 1/1':"+
                        "g='0/0 .101961/.188235 1/1':"+
                        "b='0/0 .227451/.070588 1/1'",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }

    /**
     * Joins two videos back to back, picture only. concat=n=2:v=1 takes one video stream per
     * segment and no audio, and only [v] is mapped, so the output has no sound. Both inputs need
     * the same frame size for concat to accept them. -qscale 1 asks mpeg4 for its finest
     * quantizer.
     */
    public static String[] JoinVideo(String oldVideoPath1, String oldVideoPath2, String newVideoPath)
    {
        return new String[]{
                "-y",
                "-i",
                oldVideoPath1,
                "-i",
                oldVideoPath2,
                "-filter_complex",
                "[0:v] [1:v] concat=n=2:v=1 [v]","-map","[v]",
                "-qscale",
                "1",
                "-c:v",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath, "-hide_banner"
        };
    }

    /**
     * Doubles the luma of each pixel with lutyuv and leaves chroma alone. Results above the plane
     * maximum are clipped, so a luma of 100 becomes 200 and 150 becomes the maximum.
     */
    public static String[] LumaImage(String oldImagePath, String newImagePath)
    {
        return new String[]{
                "-y",
                "-i",
                oldImagePath,
                "-filter_complex","lutyuv=y=2*val",
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }


    /**
     * Video form of LumaImage with the shared re-encode settings.
     */
    public static String[] LumaVideo(String oldVideoPath, String newVideoPath)
    {
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", "lutyuv=y=2*val",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }

    /**
     * Builds mirror collages of one image. Each tile is scaled to a fixed size and flipped as
     * needed, and the tiles are stacked. Types 1 and 2 put a vertically flipped copy above or
     * below the original, giving 540x720. Types 3 and 4 put a horizontally flipped copy left or
     * right, giving 1080x540. Types 5 and 6 build a 2x2 grid of 540x360 tiles, giving 1080x720.
     */
    public static String[] MirrorImageCommand(String imagePath, String newFileDirectory, int type)
    {
        // type selects one of six mirror layouts; any other value gives null

        if(type == 1)
        {
           // The image is passed once per tile, and each input feeds one chain. [second][first]
           // puts the flipped copy on top.
           return new String[]{
            "-i", imagePath, "-i", imagePath, "-filter_complex",
           "[0]scale=540:360[first];"+
           "[1]scale=540:360,vflip[second];"+
           "[second][first]vstack"
           ,
           "-preset","ultrafast",
            newFileDirectory, "-hide_banner"
           };
        }
        else if(type == 2){
            // Same tiles as type 1, with the original on top.
            return new String[]{
                    "-i", imagePath, "-i", imagePath, "-filter_complex",
                    "[0]scale=540:360[first];"+
                    "[1]scale=540:360,vflip[second];"+
                    "[first][second]vstack"
                    ,
                    "-preset","ultrafast",
                    newFileDirectory, "-hide_banner"
            };
        }
        else if(type == 3){
            // Square 540x540 tiles, with the horizontally flipped copy on the left.
            return new String[]{
                    "-i", imagePath, "-i", imagePath, "-filter_complex",
                    "[0]scale=540:540[first];"+
                    "[1]scale=540:540,hflip[second];"+
                    "[second][first]hstack"
                    ,
                    "-preset","ultrafast",
                    newFileDirectory, "-hide_banner"
            };
        }
        else if(type == 4){
            // Original on the left, horizontally flipped copy on the right.
            return new String[]{
                    "-i", imagePath, "-i", imagePath, "-filter_complex",
                    "[0]scale=540:540[first];"+
                            "[1]scale=540:540,hflip[second];"+
                            "[first][second]hstack"
                    ,  "-preset","ultrafast",
                    newFileDirectory, "-hide_banner"
             };
        }
        else if(type == 5){
            // Top row: vflip, then vflip plus hflip. Bottom row: the original, then hflip. Each
            // row is hstacked and the two rows are vstacked. The size is written 540x360, which
            // scale reads as width x height, the same as 540:360.
            return new String[]{
                            "-i", imagePath, "-i", imagePath,"-i", imagePath, "-i", imagePath, "-filter_complex",
                    "[0]scale=540x360,vflip[first];"+
                            "[1]scale=540x360,vflip[secondtemp];"+
                            "[secondtemp]hflip[second];"+
                            "[2]scale=540x360[third];"+
                            "[3]scale=540x360,hflip[fourth];"+
                            "[first][second]hstack[upper];"+
                            "[third][fourth]hstack[lower];"+
                            "[upper][lower]vstack"
                    ,
                    "-preset","ultrafast",
                    newFileDirectory, "-hide_banner"
            };
        }
        else if(type == 6){
            // Top row: original and hflip. Bottom row: vflip, and a tile flipped both ways in two
            // steps through [forthtemp].
            return new String[]{
                    "-i", imagePath, "-i", imagePath,"-i", imagePath, "-i", imagePath, "-filter_complex",
                    "[0]scale=540x360[first];"+
                            "[1]scale=540x360,hflip[second];"+
                            "[2]scale=540x360,vflip[third];" +
                            "[3]scale=540x360,hflip[forthtemp];"+
                            "[forthtemp]vflip[fourth];"+
                            "[first][second]hstack[upper];"+
                            "[third][fourth]hstack[lower];"+
                            "[upper][lower]vstack"
                    ,
                    "-preset","ultrafast",
                    newFileDirectory, "-hide_banner"
            };

        }
        // Callers must check for null before running the command.
        return null;
    }
    /**
     * Removes audio and copies video as-is, so nothing is re-encoded and the picture keeps its
     * original quality.
     */
    public static String[] MuteVideo(String oldVideoPath, String newVideoPath)
    {
        return new String[]{
                "-y",
                "-i",
                oldVideoPath,
                "-an",
                "-vcodec",
                "copy",
                "-preset","ultrafast",
                newVideoPath, "-hide_banner"
        };
    }

    //negate
    public static String[] NegateImage(String oldImagePath, String newImagePath)
    {
        // negate inverts the picture, producing a photographic negative.
        return new String[]{
                "-i",
                oldImagePath,
                "-filter_complex","negate",
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }

    /**
     * Video form of NegateImage with the shared re-encode settings.
     */
    public static String[] NegateVideo(String oldVideoPath, String newVideoPath)
    {
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", "negate",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }

    /**
     * edgedetect in colormix mode mixes the detected edges with the image colors; high=0 sets the
     * upper threshold to the bottom of its 0-1 range.
     */
    public static String[] PaintImage(String oldImagePath, String newImagePath)
    {
        return new String[]{
                "-i",
                oldImagePath,
                "-filter_complex","edgedetect=mode=colormix:high=0",
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }

    /**
     * Video form of PaintImage with the shared re-encode settings.
     */
    public static String[] PaintVideo(String oldVideoPath, String newVideoPath)
    {
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", "edgedetect=mode=colormix:high=0",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }

    /**
     * Blue starts at ".000000/.105882", so black becomes slightly blue, and green .105882 drops to
     * .019608.
     */
    public static String[] PinkyImage(String oldImagePath, String newImagePath)
    {
        return new String[]{
                "-i",
                oldImagePath,
                "-filter_complex", "curves=r='0/0 .137255/.113725 .501961/.600000 1/1':"+
                "g='0/0 .105882/.019608 .850980/.945098 1/1':"+
                "b='.000000/.105882 .494118/.576471 .909804/.992157 1/1'",
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }

    /**
     * Video form of PinkyImage with the shared re-encode settings.
     */
    public static String[] PinkyVideo(String oldVideoPath, String newVideoPath)
    {
        // Same curve points as PinkyImage.
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", "curves=r='0/0 .137255/.113725 .501961/.600000 1/1':"+
                        "g='0/0 .105882/.019608 .850980/.945098 1/1':"+
                        "b='.000000/.105882 .494118/.576471 .909804/.992157 1/1'",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }

    /**
     * Red .117647 rises to .203922, while green .596078 falls to .498039.
     */
    public static String[] PurpleHazeImage(String oldImagePath, String newImagePath)
    {
        return new String[]{
                "-i",
                oldImagePath,
                "-filter_complex", "curves=r='0/0 .117647/.203922 .713725/.784314 1/1':"+
                "g='0/0 .270588/.196078 .596078/.498039 1/1':"+
                "b='0/0 .298039/.392157 .886275/.882353 1/1'\n",
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }


    /**
     * Video form of PurpleHazeImage with the shared re-encode settings.
     */
    public static String[] PurpleHazeVideo(String oldVideoPath, String newVideoPath)
    {
        // Same curve string as PurpleHazeImage.
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", "curves=r='0/0 .117647/.203922 .713725/.784314 1/1':"+
                        "g='0/0 .270588/.196078 .596078/.498039 1/1':"+
                        "b='0/0 .298039/.392157 .886275/.882353 1/1'\n",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }

    /**
     * Each channel has one middle point that lifts the shadows, and blue ends at "1/.768627",
     * capping full blue.
     */
    public static String[] RagingMistImage(String oldImagePath, String newImagePath)
    {
        return new String[]{
                "-i",
                oldImagePath,
                "-filter_complex", "curves=r='0/0 .105882/.321569 1/1':"+
                "g='0/0 .207843/.290196 1/1':"+
                "b='0/0 .172549/.400000 1/.768627'",
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }


    /**
     * Video form of RagingMistImage with the shared re-encode settings.
     */
    public static String[] RagingMistVideo(String oldVideoPath, String newVideoPath)
    {
        // Same curve points as RagingMistImage.
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", "curves=r='0/0 .105882/.321569 1/1':"+
                        "g='0/0 .207843/.290196 1/1':"+
                        "b='0/0 .172549/.400000 1/.768627'",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }

    /**
     * Red has three middle points, and blue .356863 rises to .482353.
     */
    public static String[] RainyImage(String oldImagePath, String newImagePath)
    {
        return new String[]{
                "-i",
                oldImagePath,
                "-filter_complex", "curves=r='0/0 .207843/.231373 .294118/.301961 .494118/.600000 1/1':"+
                "g='0/0 .239216/.270588 1/1':"+
                "b='0/0 .160784/.262745 .356863/.482353 1/1'",
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }


    /**
     * Video form of RainyImage with the shared re-encode settings.
     */
    public static String[] RainyVideo(String oldVideoPath, String newVideoPath)
    {
        // Same curve points as RainyImage.
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", "curves=r='0/0 .207843/.231373 .294118/.301961 .494118/.600000 1/1':"+
                        "g='0/0 .239216/.270588 1/1':"+
                        "b='0/0 .160784/.262745 .356863/.482353 1/1'",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }


    /**
     * Puts soundPath's audio under the picture of oldVideoPath. -map 0:v:0 and -map 1:a:0 pick the
     * first video stream and the first audio stream. Video is copied and audio is encoded to AAC.
     * -shortest ends the output with the shorter of the two, so a 60 s video with a 20 s track
     * gives a 20 s file.
     */
    public static String[] ReplaceAudio(String oldVideoPath, String soundPath, String newVideoPath)
    {
        return new String[]{
            "-i",
            oldVideoPath,
            "-i",
            soundPath,
            "-c:v",
            "copy",
            "-c:a",
            "aac",
            "-map",
            "0:v:0",
            "-map",
            "1:a:0",
            "-shortest",
            "-preset","ultrafast",
            newVideoPath, "-hide_banner"
        };
    }


    /**
     * Reverses the whole video. The reverse filter buffers every frame of the file, so memory use
     * grows with the clip length. Only -vf is set, so any audio is written without reversal.
     */
    public static String[] ReverseVideo(String oldVideoPath, String newVideoPath)
    {
        return new String[]{
                "-y",
                "-i",
                oldVideoPath,
                "-vf","reverse",
                "-qscale",
                "1",
                "-c:v",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath, "-hide_banner"
        };
    }


    /**
     * Sepia through colorchannelmixer: the values form the rows for red, green and blue output,
     * each weighting input R, G, B and alpha. Red out = .393R + .769G + .189B. A mid gray of 0.5
     * therefore gives red 0.6755, green 0.6015 and blue 0.4685, a warm tint.
     */
    public static String[] SepiaImage(String oldImagePath, String newImagePath)
    {
        return new String[]{
                "-y",
                "-i",
                oldImagePath,
                "-filter_complex","colorchannelmixer=" + ".393:.769:.189:0:" + ".349:.686:.168:0:" + ".272:.534:.131",
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }

    /**
     * Video sepia: the same mixer feeds eq, whose positional fields are contrast 1.0, brightness
     * 0, saturation 1.3, gamma 2.4, and then the per-channel gammas and weight at 1.0.
     * [color_effect] and the input audio are mapped, so the input must have audio. mpeg4 runs at
     * 15496 kb/s, above the 2097k used elsewhere.
     */
    public static String[] SepiaVideo(String oldVideoPath, String newVideoPath)
    {
        return new String[]{
                "-y",
                "-i",
                oldVideoPath,
                "-strict",
                "experimental",
                "-filter_complex","[0:v]colorchannelmixer=" + ".393:.769:.189:0:" + ".349:.686:.168:0:" + ".272:.534:.131[colorchannelmixed];" +
                        "[colorchannelmixed]eq=1.0:0:1.3:2.4:1.0:1.0:1.0:1.0[color_effect]",
                "-map","[color_effect]",
                "-map","0:a",
                "-vcodec","mpeg4","-b","15496k",
                "-ab","48000",
                "-ac","2",
                "-ar","22050",
                "-preset","ultrafast",
                newVideoPath, "-hide_banner"
        };
    }


    /**
     * unsharp with a 7x7 luma matrix and amount 2.5; positive amounts sharpen and negative ones
     * blur.
     */
    public static String[] SharpenImage(String oldImagePath, String newImagePath)
    {
        return new String[]{
                "-i",
                oldImagePath,
                "-filter_complex",
                "unsharp=luma_msize_x=7:luma_msize_y=7:luma_amount=2.5",
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }


    /**
     * Video form of SharpenImage with the shared re-encode settings.
     */
    public static String[] SharpenVideo(String oldVideoPath, String newVideoPath)
    {
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf",
                "unsharp=luma_msize_x=7:luma_msize_y=7:luma_amount=2.5",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }

    /**
     * Three-point curves per channel; for example, red .403922 rises to .517647.
     */
    public static String[] ShinyImage(String oldImagePath, String newImagePath)
    {
        return new String[]{
                "-i",
                oldImagePath,

                "-filter_complex","curves=r='0/0 .290196/.258824 .403922/.517647 1/1':"+
                "g='0/0 .325490/.298039 .368627/.407843 1/1':"+
                "b='0/0 .156863/.207843 .313725/.325490 1/1'",
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }


    /**
     * Video form of ShinyImage with the shared re-encode settings.
     */
    public static String[] ShinyVideo(String oldVideoPath, String newVideoPath)
    {
        // Same curve points as ShinyImage.
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf",
                "curves=r='0/0 .290196/.258824 .403922/.517647 1/1':"+
                        "g='0/0 .325490/.298039 .368627/.407843 1/1':"+
                        "b='0/0 .156863/.207843 .313725/.325490 1/1'",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }

    /**
     * Red .027451 maps to 0, so the darkest reds clip to black. The channel lists are joined with
     * ':' before g and b.
     */
    public static String[] SkyImage(String oldImagePath, String newImagePath)
    {
        return new String[]{
                "-i",
                oldImagePath,
                "-filter_complex",
                "curves=r='0/0 .027451/.000000 .294118/.231373 .568627/.498039 .858824/.792157 1/1' "+
                ":g='0/0 .274510/.278431 .870588/.866667 1/1':"+
                "b='0/0 .192157/.258824 .772549/.847059 1/1'",
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }


    /**
     * Video form of SkyImage with the shared re-encode settings.
     */
    public static String[] SkyVideo(String oldVideoPath, String newVideoPath)
    {
        // Same curve string as SkyImage.
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", "curves=r='0/0 .027451/.000000 .294118/.231373 .568627/.498039 .858824/.792157 1/1' "+
                ":g='0/0 .274510/.278431 .870588/.866667 1/1':"+
                "b='0/0 .192157/.258824 .772549/.847059 1/1'",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }

    /**
     * Blue ends at "1/.905882", capping full blue, and red .031373 maps to 0.
     */
    public static String[] SoftImage(String oldImagePath, String newImagePath)
    {
        return new String[]{
                "-i",
                oldImagePath,
                "-filter_complex",
                "curves=r='0/0 .031373/.000000 .537255/.505882 .803922/.811765 1/1'"+
                ":g='0/0 .101961/.109804 .619608/.619608 1/1'"+
                ":b='0/0 .066667/.184314 .756863/.717647 1/.905882'",

                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }


    /**
     * Video form of SoftImage with the shared re-encode settings.
     */
    public static String[] SoftVideo(String oldVideoPath, String newVideoPath)
    {
        // Same curve points as SoftImage.
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", "curves=r='0/0 .031373/.000000 .537255/.505882 .803922/.811765 1/1'"+
                ":g='0/0 .101961/.109804 .619608/.619608 1/1'"+
                ":b='0/0 .066667/.184314 .756863/.717647 1/.905882'",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }

    /**
     * Doubles the video speed by halving every frame timestamp, so a frame at 10 s is shown at 5
     * s. Only -filter:v is set, so audio is not retimed. -qscale 1 keeps mpeg4 at its finest
     * quantizer.
     */
    public static String[] SpeedVideo(String oldVideoPath, String newVideoPath)
    {
        return new String[]{
                "-y",
                "-i",
                oldVideoPath,
                "-filter:v", "setpts=0.5*PTS",
                "-qscale",
                "1",
                "-c:v",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath, "-hide_banner"
        };
    }


    /**
     * swapuv exchanges the U and V chroma planes, so colors change while brightness stays the
     * same.
     */
    public static String[] SwapImage(String oldImagePath, String newImagePath)
    {
        return new String[]{
                "-i",
                oldImagePath,
                "-filter_complex","swapuv",

                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }


    /**
     * Video form of SwapImage with the shared re-encode settings.
     */
    public static String[] SwapVideo(String oldVideoPath, String newVideoPath)
    {
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", "swapuv",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }


    /**
     * Red is 0 up to input 0.4 and 1 from 0.6. Green peaks at .25 and falls to 0 at .9 before
     * returning to 1. Blue falls from 1 at black to 0 by .25 and rises back to 1 at white.
     */
    public static String[] ThermoImage(String oldImagePath, String newImagePath)
    {
        return new String[]{
                "-i",
                oldImagePath,

                "-filter_complex","curves=r='0.4/0 0.6/1':g='.25/1 .75/.5 .9/0 1/1':b='0/1 .25/0 .75/0 1/1'",
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }


    /**
     * Video form of ThermoImage with the shared re-encode settings.
     */
    public static String[] ThermoVideo(String oldVideoPath, String newVideoPath)
    {
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", "curves=r='0.4/0 0.6/1':g='.25/1 .75/.5 .9/0 1/1':b='0/1 .25/0 .75/0 1/1'",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }


    /**
     * Blue starts at "0/.160784", lifting black toward blue, and green .082353 rises to .200000.
     */
    public static String[] UnderWaterImage(String oldImagePath, String newImagePath)
    {
        return new String[]{
                "-i",
                oldImagePath,

                "-filter_complex","curves=r='0/0 .125490/.105882 .384314/.309804 .835294/.780392 1/1':"+
                "g='0/0 .082353/.200000 .313725/.388235 .596078/.662745 1/1':"+
                "b='0/.160784 .301961/.392157 .839216/.839216 1/1'",
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }


    /**
     * Video form of UnderWaterImage with the shared re-encode settings.
     */
    public static String[] UnderWaterVideo(String oldVideoPath, String newVideoPath)
    {
        // Same curve points as UnderWaterImage.
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", "curves=r='0/0 .125490/.105882 .384314/.309804 .835294/.780392 1/1':"+
                        "g='0/0 .082353/.200000 .313725/.388235 .596078/.662745 1/1':"+
                        "b='0/.160784 .301961/.392157 .839216/.839216 1/1'",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }


    /**
     * Mixes the video's own sound with another track. -f lavfi before the third -i makes
     * "anullsrc" a generated silent audio source rather than a file. amix is given no options, so
     * it runs with its default input count. -shortest stops the output when the shortest stream
     * ends.
     */
    public static String[] VideoAudioMixer(String oldVideoPath, String sound, String newVideoPath)
    {
        return new String[]{"-i",
                oldVideoPath,
                "-i",
                sound,
                "-f",
                "lavfi",
                "-i",
                "anullsrc",
                "-filter_complex",
                "amix",
                "-shortest",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }


    /**
     * Video form of MirrorImageCommand with the same six layouts. Each tile first gets
     * setpts=PTS-STARTPTS so all copies start in step at time zero. Audio is taken from input 0
     * only and copied. +global_header writes codec headers into the container, and -qscale:v 10
     * fixes a middle video quality. Any other type returns null.
     */
    public static String[] VideoMirrorCommand(String videoPath, String newVideoPath, int type) {
        // Type 1 puts the vertically flipped copy above the original, giving 540x720.
        if(type == 1) {
            return new String[]{"-i", videoPath,
                    "-i", videoPath, "-filter_complex",
                    "[0:v]setpts=PTS-STARTPTS,scale=540:360[first];" +
                            "[1:v]setpts=PTS-STARTPTS,scale=540:360,vflip[second];" +
                            "[second][first]vstack"
                    ,
                    "-map", "0:a", "-c:a", "copy", "-flags", "+global_header", "-qscale:v", "10", newVideoPath, "-hide_banner"};
        }
        else if(type == 2)
            return new String[]{"-i", videoPath,
                    "-i", videoPath, "-filter_complex",
                    "[0:v]setpts=PTS-STARTPTS,scale=540:360[first];" +
                            "[1:v]setpts=PTS-STARTPTS,scale=540:360,vflip[second];" +
                            "[first][second]vstack"
                    ,
                    "-map", "0:a", "-c:a", "copy", "-flags", "+global_header", "-qscale:v", "10", newVideoPath, "-hide_banner"};
        else if(type == 3)
            return new String[]{"-i", videoPath,
                    "-i", videoPath, "-filter_complex",
                    "[0:v]setpts=PTS-STARTPTS,scale=540:540[first];" +
                            "[1:v]setpts=PTS-STARTPTS,scale=540:540,hflip[second];" +
                            "[second][first]hstack"
                    ,
                    "-map", "0:a", "-c:a", "copy", "-flags", "+global_header", "-qscale:v", "10", newVideoPath, "-hide_banner"};
        else if(type == 4)
            return new String[]{"-i", videoPath,
                    "-i", videoPath, "-filter_complex",
                    "[0:v]setpts=PTS-STARTPTS,scale=540:540[first];" +
                            "[1:v]setpts=PTS-STARTPTS,scale=540:540,hflip[second];" +
                            "[first][second]hstack"
                    ,
                    "-map", "0:a", "-c:a", "copy", "-flags", "+global_header", "-qscale:v", "10", newVideoPath, "-hide_banner"};
        else if(type == 5)
            return new String[]{"-i", videoPath,
                    "-i", videoPath,"-i", videoPath, "-i", videoPath, "-filter_complex",
                    "[0:v]setpts=PTS-STARTPTS,scale=540x360,vflip[first];"+
                            "[1:v]setpts=PTS-STARTPTS,scale=540x360,vflip[secondtemp];"+
                            "[secondtemp]hflip[second];"+
                            "[2:v]setpts=PTS-STARTPTS,scale=540x360[third];"+
                            "[3:v]setpts=PTS-STARTPTS,scale=540x360,hflip[fourth];"+
                            "[first][second]hstack[upper];"+
                            "[third][fourth]hstack[lower];"+
                            "[upper][lower]vstack"
                    ,
                    "-map", "0:a", "-c:a", "copy", "-flags", "+global_header", "-qscale:v", "10", newVideoPath, "-hide_banner"};

        else if(type == 6)
            return new String[]{"-i", videoPath,
                    "-i", videoPath,"-i", videoPath, "-i", videoPath, "-filter_complex",
                    "[0:v]setpts=PTS-STARTPTS,scale=540x360[first];"+
                            "[1:v]setpts=PTS-STARTPTS,scale=540x360,hflip[second];"+
                            "[2:v]setpts=PTS-STARTPTS,scale=540x360,vflip[third];" +
                            "[3:v]setpts=PTS-STARTPTS,scale=540x360,hflip[forthtemp];"+
                            "[forthtemp]vflip[fourth];"+
                            "[first][second]hstack[upper];"+
                            "[third][fourth]hstack[lower];"+
                            "[upper][lower]vstack"
                    ,
                    "-map", "0:a", "-c:a", "copy", "-flags", "+global_header", "-qscale:v", "10", newVideoPath, "-hide_banner"};
        // Reached for any type outside 1-6.
        return null;
    }



    /**
     * Runs a caller-supplied rotate or flip filter graph. typeFilter must end in the label [video]
     * because that label is mapped, for example "[0:v]transpose=1[video]". The input's audio is
     * copied, and an input without audio makes the 0:a map fail.
     */
    public static String[] VideoRotateCommand(String oldFilePath, String typeFilter, String newFilePath)
    {
        ArrayList<String> finalList = new ArrayList<>();

        finalList.add("-y");
        finalList.add("-i");
        finalList.add(oldFilePath);
        // Clears the rotation tag on the output video stream. The filter already turns the pixels,
        // and a kept tag would make players rotate them a second time.
        finalList.add("-metadata:s:v");
        finalList.add("rotate=0");

        // typeFilter is inserted unescaped, so its labels must match the [video] map below.
        finalList.add("-filter_complex");
        finalList.add(typeFilter);
        // Only the filter output and the audio of input 0 are written; the original video stream
        // is not mapped.
        finalList.add("-map");
        finalList.add("[video]");
        finalList.add("-map");
        finalList.add("0:a");
        finalList.add("-c:a");
        finalList.add("copy");

        // +global_header stores the codec setup data in the container header rather than in the
        // stream.
        finalList.add("-flags");
        finalList.add("+global_header");
        // A fixed quantizer of 10 for the video encoder; lower numbers mean higher quality.
        finalList.add("-qscale:v");
        finalList.add("10");

        // -hide_banner follows the output path, as in the other builders.
        finalList.add(newFilePath);
        finalList.add("-hide_banner");

        return finalList.toArray(new String[finalList.size()]);
    }



    /**
     * Builds one contact-sheet image. fps=1 keeps one frame per second, each frame is scaled to
     * 512x512, and tile=5x5 packs 25 frames into a 2560x2560 picture. -frames:v 1 stops after the
     * first sheet, so it covers seconds 0 to 24 of the video.
     */
    public static String[] VideoToThumbnail(String oldVideoDirectory, String newImageDirectory)
    {
        return new String[]{
                "-i",
                oldVideoDirectory,
                "-vf",
                "fps=1,scale=512:512,tile=5x5",
                "-frames:v", "1",
                "-preset","ultrafast",
                newImageDirectory, "-hide_banner"
        };
    }

    /**
     * Overlays WatermarkImage on the video. scale2ref sizes input 1 against input 0 and passes the
     * video on as [m]. overlay then places the scaled image [i] at the top-left corner. "0:a?"
     * maps audio only if there is some, so silent inputs do not fail, and -ac 2 writes it as
     * stereo.
     */
    public static String[] VideoWatermark(String oldFileDirectory, String WatermarkImage, String newFileDirectory)
    {
        return new String[]{
                "-y",
                "-i",
                oldFileDirectory,
                "-i", WatermarkImage,
                "-filter_complex", "[1][0]scale2ref[i][m];[m][i]overlay[v]",
                "-map", "[v]",
                "-map", "0:a?",
                "-ac", "2",
                "-preset","ultrafast",
                newFileDirectory
        };
    }

    // vignette video
    public static String[] VignetteVideo(String oldVideoPath, String command, String newVideoPath)
    {
        // Applies a caller-built filter string with the shared 30 fps, 4:3, mpeg4 re-encode
        // settings.
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", command,
                "-r","30",
                "-aspect","4:3",
                "-ab","48000",
                "-ac","2",
                "-ar","22050",
                "-b","2097k",
                "-vcodec","mpeg4",
                "-preset","ultrafast",
                newVideoPath, "-hide_banner"
        };
    }


    //vintage
    public static String[] VintageImage(String oldImagePath, String newImagePath)
    {
        // Uses the built-in "vintage" curves preset instead of explicit points.
        return new String[]{
                "-y",
                "-i",
                oldImagePath,
                "-filter_complex",
                "curves=vintage",
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }

    /**
     * Video form of VintageImage with the shared re-encode settings.
     */
    public static String[] VintageVideo(String oldVideoPath, String newVideoPath)
    {
        return new String[]{
                "-i",
                oldVideoPath,
                "-vf", "curves=vintage",
                "-r",
                "30",
                "-aspect",
                "4:3",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-b", "2097k",
                "-vcodec",
                "mpeg4",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }


    //warm
    public static String[] WarmImage(String oldImagePath, String newImagePath)
    {
        // Red .34 maps to .81, a strong lift of dark and middle reds, while green and blue change
        // less. The output pixels are full-range 4:2:2 (yuvj422p).
        return new String[]{
                "-i",
                oldImagePath,
                "-filter_complex","curves=r='0/0 .34/.81 1/1':g='0/0 .55/.73 1/1':b='0/0 .60/.56 1/1'",
                "-pix_fmt","yuvj422p",
                "-preset","ultrafast",
                newImagePath, "-hide_banner"
        };
    }



    /**
     * Same curves and pixel format as WarmImage. No frame rate, bitrate or codec is forced here,
     * so ffmpeg uses the output container's defaults.
     */
    public static String[] WarmVideo(String oldVideoPath, String newVideoPath)
    {
        return new String[]{
                "-i",
                oldVideoPath,
                "-filter_complex","curves=r='0/0 .34/.81 1/1':g='0/0 .55/.73 1/1':b='0/0 .60/.56 1/1'",
                "-pix_fmt","yuvj422p",
                "-preset","ultrafast",
                newVideoPath
                , "-hide_banner"
        };
    }


    // Collage sections

    public static String[] Two_Left_One_Right(ArrayList<VideoData> VideoInfo, String newVideoPathDirectory){



        // A raw Collection holds the first three durations so Collections.max can pick the
        // largest. VideoInfo must hold at least three clips; otherwise get throws
        // IndexOutOfBoundsException, which this method does not catch.
        Collection v = new ArrayList();
        v.add(VideoInfo.get(0).Duration);
        v.add(VideoInfo.get(1).Duration);
        v.add(VideoInfo.get(2).Duration);
        // The cast unboxes the largest duration. Worked example: durations 8000, 12000 and 5000
        // give Max 12000, which matches input 1, so input 1's audio is mapped.
        int Max = (int)Collections.max(v);
        // Stays null if none of the comparisons below matches Max.
        String Command[]=null;
        // mkv outputs copy the chosen audio unchanged; other outputs let ffmpeg re-encode it.
        if (Utils.getFileExtension(newVideoPathDirectory).equals("mkv")) {
            // The comparisons run in input order, so when two clips tie for longest, the earlier
            // one supplies the audio.
            if (Max == VideoInfo.get(0).Duration) {
                // Layout on a 640x560 nullsrc canvas: input 0 at 320x280 in the top left, input 1
                // at 320x280 at y=280, and input 2 at 320x560 at x=320. setpts=PTS-STARTPTS starts
                // each clip at zero. The overlays are chained, each drawing onto the previous
                // result. The graph's video and the longest clip's audio are written to the file.
                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-filter_complex",
                        "nullsrc=size=640x560 [base];[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];[base][right] overlay=x=320 [tmp1];[tmp1][upperleft] overlay [tmp2];[tmp2][lowerleft] overlay=y=280",
                        "-map", "0:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            }
            else if (Max == VideoInfo.get(1).Duration) {

                // Same graph, with the audio taken from input 1.
                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-filter_complex",
                        "nullsrc=size=640x560 [base];[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];[base][right] overlay=x=320 [tmp1];[tmp1][upperleft] overlay [tmp2];[tmp2][lowerleft] overlay=y=280",
                        "-map", "1:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            }
            else if (Max == VideoInfo.get(2).Duration) {

                // Same graph, with the audio taken from input 2.
                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-filter_complex",
                        "nullsrc=size=640x560 [base];[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];[base][right] overlay=x=320 [tmp1];[tmp1][upperleft] overlay [tmp2];[tmp2][lowerleft] overlay=y=280",
                        "-map", "2:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            }
        }
        else {
            // Non-mkv branch: same graph and audio choice, without -c:a copy.
            if (Max == VideoInfo.get(0).Duration) {
                // Input 0's audio is re-encoded with the container's default encoder.
                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-filter_complex",
                        "nullsrc=size=640x560 [base];[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];[base][right] overlay=x=320 [tmp1];[tmp1][upperleft] overlay [tmp2];[tmp2][lowerleft] overlay=y=280",
                        "-map", "0:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            }
            else if (Max == VideoInfo.get(1).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-filter_complex",
                        "nullsrc=size=640x560 [base];[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];[base][right] overlay=x=320 [tmp1];[tmp1][upperleft] overlay [tmp2];[tmp2][lowerleft] overlay=y=280",
                        "-map", "1:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            }
            else if (Max == VideoInfo.get(2).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-filter_complex",
                        "nullsrc=size=640x560 [base];[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft];[2:v] setpts=PTS-STARTPTS, scale=320x560 [right];[base][right] overlay=x=320 [tmp1];[tmp1][upperleft] overlay [tmp2];[tmp2][lowerleft] overlay=y=280",
                        "-map", "2:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            }
        }
        // Null only when no duration equals Max.
        return  Command;
    }


    /**
     * Three-clip collage on a 640x560 canvas with the tall clip on the left. Input 2 is 320x560 on
     * the left, input 0 is 320x280 at the top right, and input 1 is 320x280 at the bottom right
     * (x=320, y=280). Audio comes from the longest clip, and the earlier clip wins ties.
     */
    public static String[] One_Left_Two_Right(ArrayList<VideoData> VideoInfo, String newVideoPathDirectory){


        // With fewer than three clips, get throws IndexOutOfBoundsException; it is caught below
        // and null is returned.
        try {
            Collection v = new ArrayList();
            v.add(VideoInfo.get(0).Duration);
            v.add(VideoInfo.get(1).Duration);
            v.add(VideoInfo.get(2).Duration);
            // The largest duration; in the checks below, the first input whose duration matches
            // supplies the audio.
            int Max = (int) Collections.max(v);
            String Command[] = null;
            if (Utils.getFileExtension(newVideoPathDirectory).equals("mkv")) {
                if (Max == VideoInfo.get(0).Duration) {
                    // Input 2 is overlaid first at 0,0, then the two right-hand tiles. This mkv
                    // branch copies input 0's audio.
                    Command = new String[]{"-i",
                            VideoInfo.get(0).Data,
                            "-i",
                            VideoInfo.get(1).Data,
                            "-i",
                            VideoInfo.get(2).Data,
                            "-filter_complex",
                            "nullsrc=size=640x560 [base];[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright];[2:v] setpts=PTS-STARTPTS, scale=320x560 [left];[base][left] overlay [tmp1];[tmp1][upperright] overlay=x=320 [tmp2];[tmp2][lowerright] overlay=x=320:y=280",
                            "-map", "0:a",
                            "-c:a", "copy",
                            "-flags",
                            "+global_header",
                            "-qscale:v",
                            "10",
                            newVideoPathDirectory
                            , "-hide_banner"

                    };
                } else if (Max == VideoInfo.get(1).Duration) {
                    // Audio from input 1, copied.
                    Command = new String[]{"-i",
                            VideoInfo.get(0).Data,
                            "-i",
                            VideoInfo.get(1).Data,
                            "-i",
                            VideoInfo.get(2).Data,
                            "-filter_complex",
                            "nullsrc=size=640x560 [base];[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright];[2:v] setpts=PTS-STARTPTS, scale=320x560 [left];[base][left] overlay [tmp1];[tmp1][upperright] overlay=x=320 [tmp2];[tmp2][lowerright] overlay=x=320:y=280",
                            "-map", "1:a",
                            "-c:a", "copy",
                            "-flags",
                            "+global_header",
                            "-qscale:v",
                            "10",
                            newVideoPathDirectory
                            , "-hide_banner"

                    };
                } else if (Max == VideoInfo.get(2).Duration) {
                    // Audio from input 2, copied.
                    Command = new String[]{"-i",
                            VideoInfo.get(0).Data,
                            "-i",
                            VideoInfo.get(1).Data,
                            "-i",
                            VideoInfo.get(2).Data,
                            "-filter_complex",
                            "nullsrc=size=640x560 [base];[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright];[2:v] setpts=PTS-STARTPTS, scale=320x560 [left];[base][left] overlay [tmp1];[tmp1][upperright] overlay=x=320 [tmp2];[tmp2][lowerright] overlay=x=320:y=280",
                            "-map", "2:a",
                            "-c:a", "copy",
                            "-flags",
                            "+global_header",
                            "-qscale:v",
                            "10",
                            newVideoPathDirectory
                            , "-hide_banner"

                    };
                }
            } else {
                // Non-mkv branch: same graph, with the chosen audio re-encoded.
                if (Max == VideoInfo.get(0).Duration) {
                    Command = new String[]{"-i",
                            VideoInfo.get(0).Data,
                            "-i",
                            VideoInfo.get(1).Data,
                            "-i",
                            VideoInfo.get(2).Data,
                            "-filter_complex",
                            "nullsrc=size=640x560 [base];[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright];[2:v] setpts=PTS-STARTPTS, scale=320x560 [left];[base][left] overlay [tmp1];[tmp1][upperright] overlay=x=320 [tmp2];[tmp2][lowerright] overlay=x=320:y=280",
                            "-map", "0:a",

                            "-flags",
                            "+global_header",
                            "-qscale:v",
                            "10",
                            newVideoPathDirectory
                            , "-hide_banner"

                    };
                } else if (Max == VideoInfo.get(1).Duration) {
                    Command = new String[]{"-i",
                            VideoInfo.get(0).Data,
                            "-i",
                            VideoInfo.get(1).Data,
                            "-i",
                            VideoInfo.get(2).Data,
                            "-filter_complex",
                            "nullsrc=size=640x560 [base];[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright];[2:v] setpts=PTS-STARTPTS, scale=320x560 [left];[base][left] overlay [tmp1];[tmp1][upperright] overlay=x=320 [tmp2];[tmp2][lowerright] overlay=x=320:y=280",
                            "-map", "1:a",
                            "-flags",
                            "+global_header",
                            "-qscale:v",
                            "10",
                            newVideoPathDirectory
                            , "-hide_banner"

                    };
                } else if (Max == VideoInfo.get(2).Duration) {
                    Command = new String[]{"-i",
                            VideoInfo.get(0).Data,
                            "-i",
                            VideoInfo.get(1).Data,
                            "-i",
                            VideoInfo.get(2).Data,
                            "-filter_complex",
                            "nullsrc=size=640x560 [base];[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright];[2:v] setpts=PTS-STARTPTS, scale=320x560 [left];[base][left] overlay [tmp1];[tmp1][upperright] overlay=x=320 [tmp2];[tmp2][lowerright] overlay=x=320:y=280",
                            "-map", "2:a",

                            "-flags",
                            "+global_header",
                            "-qscale:v",
                            "10",
                            newVideoPathDirectory
                            , "-hide_banner"

                    };
                }
            }
            return Command;
        }catch (IndexOutOfBoundsException e){
            // A list shorter than three clips yields null instead of an exception.
            return null;
        }
    }
    /**
     * Three-clip collage with two tiles on top and one wide tile below. Input 0 is 320x280 at the
     * top left, input 1 is 320x280 at the top right, and input 2 is scaled to 640x280 at y=280.
     * Audio comes from the longest clip, and the earlier clip wins ties.
     */
    public static String[] Two_Top_One_Bottum(ArrayList<VideoData> VideoInfo, String newVideoPathDirectory){

        // A list shorter than three clips is caught below and gives null.
        try {
            Collection v = new ArrayList();
            v.add(VideoInfo.get(0).Duration);
            v.add(VideoInfo.get(1).Duration);
            v.add(VideoInfo.get(2).Duration);
            int Max = (int) Collections.max(v);
            String Command[] = null;
            if (Utils.getFileExtension(newVideoPathDirectory).equals("mkv")) {
                if (Max == VideoInfo.get(0).Duration) {
                    // The bottom tile is overlaid first, then the two top tiles. Labels are only
                    // names, so [lowerleft] holds the full-width bottom clip.
                    Command = new String[]{"-i",
                            VideoInfo.get(0).Data,
                            "-i",
                            VideoInfo.get(1).Data,
                            "-i",
                            VideoInfo.get(2).Data,
                            "-filter_complex",
                            "nullsrc=size=640x560 [base];[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];[2:v] setpts=PTS-STARTPTS, scale=640x280 [lowerleft];[base][lowerleft] overlay=y=280 [tmp1];[tmp1][upperleft] overlay [tmp2];[tmp2][upperright] overlay=x=320",
                            "-map", "0:a",
                            "-c:a", "copy",
                            "-flags",
                            "+global_header",
                            "-qscale:v",
                            "10",
                            newVideoPathDirectory
                            , "-hide_banner"

                    };
                } else if (Max == VideoInfo.get(1).Duration) {

                    Command = new String[]{"-i",
                            VideoInfo.get(0).Data,
                            "-i",
                            VideoInfo.get(1).Data,
                            "-i",
                            VideoInfo.get(2).Data,
                            "-filter_complex",
                            "nullsrc=size=640x560 [base];[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];[2:v] setpts=PTS-STARTPTS, scale=640x280 [lowerleft];[base][lowerleft] overlay=y=280 [tmp1];[tmp1][upperleft] overlay [tmp2];[tmp2][upperright] overlay=x=320",
                            "-map", "1:a",
                            "-c:a", "copy",
                            "-flags",
                            "+global_header",
                            "-qscale:v",
                            "10",
                            newVideoPathDirectory
                            , "-hide_banner"

                    };
                } else if (Max == VideoInfo.get(2).Duration) {

                    Command = new String[]{"-i",
                            VideoInfo.get(0).Data,
                            "-i",
                            VideoInfo.get(1).Data,
                            "-i",
                            VideoInfo.get(2).Data,
                            "-filter_complex",
                            "nullsrc=size=640x560 [base];[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];[2:v] setpts=PTS-STARTPTS, scale=640x280 [lowerleft];[base][lowerleft] overlay=y=280 [tmp1];[tmp1][upperleft] overlay [tmp2];[tmp2][upperright] overlay=x=320",
                            "-map", "2:a",
                            "-c:a", "copy",
                            "-flags",
                            "+global_header",
                            "-qscale:v",
                            "10",
                            newVideoPathDirectory
                            , "-hide_banner"

                    };
                }
            } else {
                // Non-mkv branch: same graph, with the chosen audio re-encoded.
                if (Max == VideoInfo.get(0).Duration) {
                    Command = new String[]{"-i",
                            VideoInfo.get(0).Data,
                            "-i",
                            VideoInfo.get(1).Data,
                            "-i",
                            VideoInfo.get(2).Data,
                            "-filter_complex",
                            "nullsrc=size=640x560 [base];[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];[2:v] setpts=PTS-STARTPTS, scale=640x280 [lowerleft];[base][lowerleft] overlay=y=280 [tmp1];[tmp1][upperleft] overlay [tmp2];[tmp2][upperright] overlay=x=320",
                            "-map", "0:a",

                            "-flags",
                            "+global_header",
                            "-qscale:v",
                            "10",
                            newVideoPathDirectory
                            , "-hide_banner"

                    };
                } else if (Max == VideoInfo.get(1).Duration) {

                    Command = new String[]{"-i",
                            VideoInfo.get(0).Data,
                            "-i",
                            VideoInfo.get(1).Data,
                            "-i",
                            VideoInfo.get(2).Data,
                            "-filter_complex",
                            "nullsrc=size=640x560 [base];[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];[2:v] setpts=PTS-STARTPTS, scale=640x280 [lowerleft];[base][lowerleft] overlay=y=280 [tmp1];[tmp1][upperleft] overlay [tmp2];[tmp2][upperright] overlay=x=320",
                            "-map", "1:a",
                            "-flags",
                            "+global_header",
                            "-qscale:v",
                            "10",
                            newVideoPathDirectory
                            , "-hide_banner"

                    };
                } else if (Max == VideoInfo.get(2).Duration) {

                    Command = new String[]{"-i",
                            VideoInfo.get(0).Data,
                            "-i",
                            VideoInfo.get(1).Data,
                            "-i",
                            VideoInfo.get(2).Data,
                            "-filter_complex",
                            "nullsrc=size=640x560 [base];[0:v] setpts=PTS-STARTPTS, scale=320x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [upperright];[2:v] setpts=PTS-STARTPTS, scale=640x280 [lowerleft];[base][lowerleft] overlay=y=280 [tmp1];[tmp1][upperleft] overlay [tmp2];[tmp2][upperright] overlay=x=320",
                            "-map", "2:a",

                            "-flags",
                            "+global_header",
                            "-qscale:v",
                            "10",
                            newVideoPathDirectory
                            , "-hide_banner"

                    };
                }
            }
            return Command;
        }catch (IndexOutOfBoundsException e){
            // Null means the list held fewer than three clips.
            return null;
        }
    }
    /**
     * Four-clip collage on a 640x660 canvas in three 220-row bands. Inputs 0 and 1 share the top
     * band at 320x220 each, input 2 fills the middle band at 640x220 (y=220), and input 3 fills
     * the bottom band (y=440). There is no catch, so fewer than four clips throw.
     */
    public static String[] Four_Combine_One(ArrayList<VideoData> VideoInfo, String newVideoPathDirectory){

        Collection v = new ArrayList();
        v.add(VideoInfo.get(0).Duration);
        v.add(VideoInfo.get(1).Duration);
        v.add(VideoInfo.get(2).Duration);
        v.add(VideoInfo.get(3).Duration);
        // The largest of four durations; the first input from 0 to 3 that matches supplies the
        // audio.
        int Max = (int)Collections.max(v);
        String Command[]=null;
        if (Utils.getFileExtension(newVideoPathDirectory).equals("mkv")) {
            if (Max == VideoInfo.get(0).Duration) {
                // The full-width bands are overlaid before the two top tiles. The mkv branch
                // copies the longest clip's audio.
                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];[base][middle] overlay=y=220 [tmp1];[tmp1][bottom] overlay=y=440 [tmp2];[tmp2][topleft] overlay [tmp3];[tmp3][topright] overlay=x=320",
                        "-map", "0:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(1).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];[base][middle] overlay=y=220 [tmp1];[tmp1][bottom] overlay=y=440 [tmp2];[tmp2][topleft] overlay [tmp3];[tmp3][topright] overlay=x=320",
                        "-map", "1:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(2).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];[base][middle] overlay=y=220 [tmp1];[tmp1][bottom] overlay=y=440 [tmp2];[tmp2][topleft] overlay [tmp3];[tmp3][topright] overlay=x=320",
                        "-map", "2:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(3).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];[base][middle] overlay=y=220 [tmp1];[tmp1][bottom] overlay=y=440 [tmp2];[tmp2][topleft] overlay [tmp3];[tmp3][topright] overlay=x=320",
                        "-map", "3:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            }
        }
        else {
            // Non-mkv branch: same graph and audio choice, with the audio re-encoded.
            if (Max == VideoInfo.get(0).Duration) {
                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];[base][middle] overlay=y=220 [tmp1];[tmp1][bottom] overlay=y=440 [tmp2];[tmp2][topleft] overlay [tmp3];[tmp3][topright] overlay=x=320",
                        "-map", "0:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(1).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];[base][middle] overlay=y=220 [tmp1];[tmp1][bottom] overlay=y=440 [tmp2];[tmp2][topleft] overlay [tmp3];[tmp3][topright] overlay=x=320",
                        "-map", "1:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(2).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];[base][middle] overlay=y=220 [tmp1];[tmp1][bottom] overlay=y=440 [tmp2];[tmp2][topleft] overlay [tmp3];[tmp3][topright] overlay=x=320",
                        "-map", "2:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(3).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topright];[2:v] setpts=PTS-STARTPTS, scale=640x220 [middle];[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];[base][middle] overlay=y=220 [tmp1];[tmp1][bottom] overlay=y=440 [tmp2];[tmp2][topleft] overlay [tmp3];[tmp3][topright] overlay=x=320",
                        "-map", "3:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            }
        }
        // Null only if none of the four durations equals Max.
        return Command;

    }
    /**
     * Four-clip collage on a 640x660 canvas. Input 0 is full width on top, inputs 1 and 2 sit side
     * by side in the middle band at y=220, and input 3 is full width at y=440. Audio selection
     * matches Four_Combine_One, and fewer than four clips throw.
     */
    public static String[] Four_Combine_Two(ArrayList<VideoData> VideoInfo, String newVideoPathDirectory){

        Collection v = new ArrayList();
        v.add(VideoInfo.get(0).Duration);
        v.add(VideoInfo.get(1).Duration);
        v.add(VideoInfo.get(2).Duration);
        v.add(VideoInfo.get(3).Duration);
        int Max = (int)Collections.max(v);
        String Command[]=null;
        if (Utils.getFileExtension(newVideoPathDirectory).equals("mkv")) {
            if (Max == VideoInfo.get(0).Duration) {
                // The top and bottom bands are drawn first, then the two middle tiles at x=0 and
                // x=320.
                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];[base][top] overlay [tmp1];[tmp1][bottom] overlay=y=440 [tmp2];[tmp2][middleleft] overlay=y=220 [tmp3];[tmp3][middleright] overlay=x=320:y=220",
                        "-map", "0:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(1).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];[base][top] overlay [tmp1];[tmp1][bottom] overlay=y=440 [tmp2];[tmp2][middleleft] overlay=y=220 [tmp3];[tmp3][middleright] overlay=x=320:y=220",
                        "-map", "1:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(2).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];[base][top] overlay [tmp1];[tmp1][bottom] overlay=y=440 [tmp2];[tmp2][middleleft] overlay=y=220 [tmp3];[tmp3][middleright] overlay=x=320:y=220",
                        "-map", "2:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(3).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];[base][top] overlay [tmp1];[tmp1][bottom] overlay=y=440 [tmp2];[tmp2][middleleft] overlay=y=220 [tmp3];[tmp3][middleright] overlay=x=320:y=220",
                        "-map", "3:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            }
        }
        else {
            // Non-mkv branch, with the chosen audio re-encoded.
            if (Max == VideoInfo.get(0).Duration) {
                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];[base][top] overlay [tmp1];[tmp1][bottom] overlay=y=440 [tmp2];[tmp2][middleleft] overlay=y=220 [tmp3];[tmp3][middleright] overlay=x=320:y=220",
                        "-map", "0:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(1).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];[base][top] overlay [tmp1];[tmp1][bottom] overlay=y=440 [tmp2];[tmp2][middleleft] overlay=y=220 [tmp3];[tmp3][middleright] overlay=x=320:y=220",
                        "-map", "1:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(2).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];[base][top] overlay [tmp1];[tmp1][bottom] overlay=y=440 [tmp2];[tmp2][middleleft] overlay=y=220 [tmp3];[tmp3][middleright] overlay=x=320:y=220",
                        "-map", "2:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(3).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [middleleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [middleright];[3:v] setpts=PTS-STARTPTS, scale=640x220 [bottom];[base][top] overlay [tmp1];[tmp1][bottom] overlay=y=440 [tmp2];[tmp2][middleleft] overlay=y=220 [tmp3];[tmp3][middleright] overlay=x=320:y=220",
                        "-map", "3:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            }
        }
        return Command;

    }
    /**
     * Four-clip collage on a 640x660 canvas. Inputs 0 and 1 fill the top and middle bands at full
     * width, and inputs 2 and 3 split the bottom band at y=440. Same audio choice as the other
     * four-clip builders; fewer than four clips throw.
     */
    public static String[] Four_Combine_Three(ArrayList<VideoData> VideoInfo, String newVideoPathDirectory){

        Collection v = new ArrayList();
        v.add(VideoInfo.get(0).Duration);
        v.add(VideoInfo.get(1).Duration);
        v.add(VideoInfo.get(2).Duration);
        v.add(VideoInfo.get(3).Duration);
        int Max = (int)Collections.max(v);
        String Command[]=null;
        if (Utils.getFileExtension(newVideoPathDirectory).equals("mkv")) {
            if (Max == VideoInfo.get(0).Duration) {
                // Tiles are overlaid from top to bottom, left before right. The mkv branch copies
                // the chosen audio.
                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];[base][top] overlay [tmp1];[tmp1][middle] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "0:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(1).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];[base][top] overlay [tmp1];[tmp1][middle] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "1:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(2).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];[base][top] overlay [tmp1];[tmp1][middle] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "2:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(3).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];[base][top] overlay [tmp1];[tmp1][middle] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "3:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            }
        }
        else {
            // Non-mkv branch, with the chosen audio re-encoded.
            if (Max == VideoInfo.get(0).Duration) {
                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];[base][top] overlay [tmp1];[tmp1][middle] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "0:a",

                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(1).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];[base][top] overlay [tmp1];[tmp1][middle] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "1:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(2).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];[base][top] overlay [tmp1];[tmp1][middle] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "2:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(3).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=640x220 [middle];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];[base][top] overlay [tmp1];[tmp1][middle] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "3:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            }
        }
        return Command;

    }
    /**
     * Four-clip collage on a 640x660 canvas. Input 0 is full width on top, input 1 is a 320x440
     * column at the left below it, and inputs 2 and 3 are stacked 320x220 tiles on the right at
     * y=220 and y=440. Fewer than four clips throw.
     */
    public static String[] Four_Combine_Four(ArrayList<VideoData> VideoInfo, String newVideoPathDirectory){

        Collection v = new ArrayList();
        v.add(VideoInfo.get(0).Duration);
        v.add(VideoInfo.get(1).Duration);
        v.add(VideoInfo.get(2).Duration);
        v.add(VideoInfo.get(3).Duration);
        int Max = (int)Collections.max(v);
        String Command[]=null;
        if (Utils.getFileExtension(newVideoPathDirectory).equals("mkv")) {
            if (Max == VideoInfo.get(0).Duration) {
                // The left column spans two bands, so it is scaled to 320x440 and placed at y=220.
                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];[base][top] overlay [tmp1];[tmp1][left] overlay=y=220 [tmp2];[tmp2][topright] overlay=x=320:y=220 [tmp3];[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "0:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(1).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];[base][top] overlay [tmp1];[tmp1][left] overlay=y=220 [tmp2];[tmp2][topright] overlay=x=320:y=220 [tmp3];[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "1:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(2).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];[base][top] overlay [tmp1];[tmp1][left] overlay=y=220 [tmp2];[tmp2][topright] overlay=x=320:y=220 [tmp3];[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "2:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(3).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];[base][top] overlay [tmp1];[tmp1][left] overlay=y=220 [tmp2];[tmp2][topright] overlay=x=320:y=220 [tmp3];[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "3:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            }
        }
        else {
            // Non-mkv branch, with the chosen audio re-encoded.
            if (Max == VideoInfo.get(0).Duration) {
                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];[base][top] overlay [tmp1];[tmp1][left] overlay=y=220 [tmp2];[tmp2][topright] overlay=x=320:y=220 [tmp3];[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "0:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(1).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];[base][top] overlay [tmp1];[tmp1][left] overlay=y=220 [tmp2];[tmp2][topright] overlay=x=320:y=220 [tmp3];[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "1:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(2).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];[base][top] overlay [tmp1];[tmp1][left] overlay=y=220 [tmp2];[tmp2][topright] overlay=x=320:y=220 [tmp3];[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "2:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(3).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x440 [left];[2:v] setpts=PTS-STARTPTS, scale=320x220 [topright];[3:v] setpts=PTS-STARTPTS, scale=320x220 [bottomright];[base][top] overlay [tmp1];[tmp1][left] overlay=y=220 [tmp2];[tmp2][topright] overlay=x=320:y=220 [tmp3];[tmp3][bottomright] overlay=x=320:y=440",
                        "-map", "3:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            }
        }
        return Command;

    }
    /**
     * The left-right mirror of Four_Combine_Four. Input 0 is full width on top, inputs 1 and 2 are
     * stacked on the left at y=220 and y=440, and input 3 is a 320x440 column on the right at
     * x=320, y=220.
     */
    public static String[] Four_Combine_Five(ArrayList<VideoData> VideoInfo, String newVideoPathDirectory){

        Collection v = new ArrayList();
        v.add(VideoInfo.get(0).Duration);
        v.add(VideoInfo.get(1).Duration);
        v.add(VideoInfo.get(2).Duration);
        v.add(VideoInfo.get(3).Duration);
        int Max = (int)Collections.max(v);
        String Command[]=null;

        if (Utils.getFileExtension(newVideoPathDirectory).equals("mkv")) {
            if (Max == VideoInfo.get(0).Duration) {
                // Tiles are overlaid top first, then the left pair, then the right column. The mkv
                // branch copies the chosen audio.
                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];[base][top] overlay [tmp1];[tmp1][topleft] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][right] overlay=x=320:y=220",
                        "-map", "0:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(1).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];[base][top] overlay [tmp1];[tmp1][topleft] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][right] overlay=x=320:y=220",
                        "-map", "1:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(2).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];[base][top] overlay [tmp1];[tmp1][topleft] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][right] overlay=x=320:y=220",
                        "-map", "2:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(3).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];[base][top] overlay [tmp1];[tmp1][topleft] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][right] overlay=x=320:y=220",
                        "-map", "3:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            }
        }
        else {
            // Non-mkv branch, with the chosen audio re-encoded.
            if (Max == VideoInfo.get(0).Duration) {
                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];[base][top] overlay [tmp1];[tmp1][topleft] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][right] overlay=x=320:y=220",
                        "-map", "0:a",

                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(1).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];[base][top] overlay [tmp1];[tmp1][topleft] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][right] overlay=x=320:y=220",
                        "-map", "1:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(2).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];[base][top] overlay [tmp1];[tmp1][topleft] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][right] overlay=x=320:y=220",
                        "-map", "2:a",

                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            } else if (Max == VideoInfo.get(3).Duration) {

                Command = new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-i",
                        VideoInfo.get(2).Data,
                        "-i",
                        VideoInfo.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x660 [base];[0:v] setpts=PTS-STARTPTS, scale=640x220 [top];[1:v] setpts=PTS-STARTPTS, scale=320x220 [topleft];[2:v] setpts=PTS-STARTPTS, scale=320x220 [bottomleft];[3:v] setpts=PTS-STARTPTS, scale=320x440 [right];[base][top] overlay [tmp1];[tmp1][topleft] overlay=y=220 [tmp2];[tmp2][bottomleft] overlay=y=440 [tmp3];[tmp3][right] overlay=x=320:y=220",
                        "-map", "3:a",

                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        newVideoPathDirectory
                        , "-hide_banner"

                };
            }
        }
        return Command;

    }
    /**
     * Places the first clip twice, side by side. A frame is read with MediaMetadataRetriever to
     * learn the clip's size, and -s scales the hstack result back to that size, so each copy
     * appears at half width. For example, a 1280x720 clip gives 2560x720 from hstack and a
     * 1280x720 output. Only VideoInfo.get(0) is read.
     */
    public static String[] Two_Horizontal(ArrayList<VideoData> VideoInfo, String newVideoPathDirectory){


        // Created for this call and released below.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Stays null if reading the frame fails, which selects the fixed-size fallback.
        String source1 = null;
        try {
            // setDataSource is given the path string of the first clip.
            retriever.setDataSource(VideoInfo.get(0).Data);
            // getFrameAtTime with no argument returns a frame picked by the platform, or null. A
            // null makes the next line throw, and the catch absorbs that.
            Bitmap bitmap = retriever.getFrameAtTime();
            // Written as "WIDTHxHEIGHT", the form -s expects.
            source1 = bitmap.getWidth()+ "x" + bitmap.getHeight();
        } catch (Exception e) { }
        // release has its own try, so a failure there cannot escape. It runs whether or not the
        // frame was read.
        try {
            retriever.release();
        } catch (Exception e) { }
        // Fallback when no size is known: the output is forced to 1280x720 and no audio map is
        // given.
        if(source1 == null){
            return new String[]{"-i",
                    VideoInfo.get(0).Data,
                    "-i",
                    VideoInfo.get(0).Data,
                    "-pix_fmt","yuv420p",
                    "-s", "1280x720",
                    "-filter_complex",
                    "hstack",
                    "-preset","ultrafast",
                    newVideoPathDirectory
                    , "-hide_banner"
            };
        }else {
            // The mkv branch also maps and copies input 0's audio.
            if (Utils.getFileExtension(newVideoPathDirectory).equals("mkv")) {
                return new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(0).Data,
                        "-pix_fmt", "yuv420p",
                        "-s", source1,
                        "-filter_complex",
                        "hstack",
                        "-map",
                        "0:a",
                        "-c:a",
                        "copy",
                        "-preset", "ultrafast",
                        newVideoPathDirectory
                        , "-hide_banner"
                };
            } else {
                // Other containers get only the options shown, with no explicit map.
                return new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(0).Data,
                        "-pix_fmt", "yuv420p",
                        "-s", source1,
                        "-filter_complex",
                        "hstack",
                        "-preset", "ultrafast",
                        newVideoPathDirectory
                        , "-hide_banner"
                };
            }

        }

    }
    /**
     * Stacks two clips vertically with vstack, which needs both to have the same width; the output
     * is forced to 30 fps. The branch compares durations: when input 0 is strictly shorter, input
     * 1's audio is mapped first; otherwise input 0's audio is.
     */
    public static String[] Two_Vertical(ArrayList<VideoData> VideoInfo, String newVideoPathDirectory){


        // Only the mkv branch repeats -c:a copy after each map.
        if (Utils.getFileExtension(newVideoPathDirectory).equals("mkv")) {
            // The test is strict, so equal durations take the else branch.
            if (VideoInfo.get(0).Duration < VideoInfo.get(1).Duration) {
                return new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-r", "30",
                        "-filter_complex",
                        "vstack",
                        "-map",
                        "1:a", "-c:a", "copy",
                        "-map", "0:a", "-c:a", "copy",
                        "-preset", "ultrafast",
                        newVideoPathDirectory
                        , "-hide_banner"
                };
            } else {
                return new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-r", "30",
                        "-filter_complex",
                        "vstack",
                        "-map",
                        "0:a", "-c:a", "copy",
                        "-map", "0:a", "-c:a", "copy",
                        "-preset", "ultrafast",
                        newVideoPathDirectory
                        , "-hide_banner"
                };

            }
        }
        else{
            // Non-mkv branch: the same maps, with a single -c:a copy that applies to all audio.
            if (VideoInfo.get(0).Duration < VideoInfo.get(1).Duration) {
                return new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-r", "30",
                        "-filter_complex",
                        "vstack",
                        "-map",
                        "1:a",
                        "-map", "0:a",
                        "-c:a",
                        "copy",
                        "-preset", "ultrafast",
                        newVideoPathDirectory
                        , "-hide_banner"
                };
            } else {
                return new String[]{"-i",
                        VideoInfo.get(0).Data,
                        "-i",
                        VideoInfo.get(1).Data,
                        "-r", "30",
                        "-filter_complex",
                        "vstack",
                        "-map",
                        "0:a",
                        "-map", "0:a",
                        "-c:a",
                        "copy",
                        "-preset", "ultrafast",
                        newVideoPathDirectory
                        , "-hide_banner"
                };

            }

        }


    }
    /**
     * Four clips in a 2x2 grid of 320x240 tiles on a 640x480 canvas. Inputs 0 to 3 fill the upper
     * left, upper right (x=320), lower left (y=240) and lower right. Audio comes from the longest
     * clip, and earlier clips win ties. The mkv branch copies it and other containers re-encode
     * it.
     */
    public static String[] Four(ArrayList<VideoData> videoUrls, String output_path){
        // With fewer than four clips, get throws IndexOutOfBoundsException, which is caught below
        // to return null.
        try{
        Collection v = new ArrayList();
        v.add(videoUrls.get(0).Duration);
        v.add(videoUrls.get(1).Duration);
        v.add(videoUrls.get(2).Duration);
        v.add(videoUrls.get(3).Duration);
        int Max = (int)Collections.max(v);
        String Command[]=null;
        if (Utils.getFileExtension(output_path).equals("mkv")) {
            if (Max == videoUrls.get(0).Duration) {
                // Spaces after ';' in this graph are ignored by the filter parser, so it behaves
                // like the unspaced graphs in the other collages.
                Command = new String[]{"-i",
                        videoUrls.get(0).Data,
                        "-i",
                        videoUrls.get(1).Data,
                        "-i",
                        videoUrls.get(2).Data,
                        "-i",
                        videoUrls.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x480 [base]; [0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft]; [1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright]; [2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft]; [3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright]; [base][upperleft] overlay [tmp1]; [tmp1][upperright] overlay=x=320 [tmp2]; [tmp2][lowerleft] overlay=y=240 [tmp3]; [tmp3][lowerright] overlay=x=320:y=240",
                        "-map", "0:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        output_path
                        , "-hide_banner"

                };
            } else if (Max == videoUrls.get(1).Duration) {

                Command = new String[]{"-i",
                        videoUrls.get(0).Data,
                        "-i",
                        videoUrls.get(1).Data,
                        "-i",
                        videoUrls.get(2).Data,
                        "-i",
                        videoUrls.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x480 [base]; [0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft]; [1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright]; [2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft]; [3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright]; [base][upperleft] overlay [tmp1]; [tmp1][upperright] overlay=x=320 [tmp2]; [tmp2][lowerleft] overlay=y=240 [tmp3]; [tmp3][lowerright] overlay=x=320:y=240",
                        "-map", "1:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        output_path
                        , "-hide_banner"

                };
            } else if (Max == videoUrls.get(2).Duration) {

                Command = new String[]{"-i",
                        videoUrls.get(0).Data,
                        "-i",
                        videoUrls.get(1).Data,
                        "-i",
                        videoUrls.get(2).Data,
                        "-i",
                        videoUrls.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x480 [base]; [0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft]; [1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright]; [2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft]; [3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright]; [base][upperleft] overlay [tmp1]; [tmp1][upperright] overlay=x=320 [tmp2]; [tmp2][lowerleft] overlay=y=240 [tmp3]; [tmp3][lowerright] overlay=x=320:y=240",
                        "-map", "2:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        output_path
                        , "-hide_banner"

                };
            } else if (Max == videoUrls.get(3).Duration) {

                Command = new String[]{"-i",
                        videoUrls.get(0).Data,
                        "-i",
                        videoUrls.get(1).Data,
                        "-i",
                        videoUrls.get(2).Data,
                        "-i",
                        videoUrls.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x480 [base]; [0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft]; [1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright]; [2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft]; [3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright]; [base][upperleft] overlay [tmp1]; [tmp1][upperright] overlay=x=320 [tmp2]; [tmp2][lowerleft] overlay=y=240 [tmp3]; [tmp3][lowerright] overlay=x=320:y=240",
                        "-map", "3:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        output_path
                        , "-hide_banner"

                };
            }
        }
        else {
            // Non-mkv branch, with the chosen audio re-encoded.
            if (Max == videoUrls.get(0).Duration) {
                Command = new String[]{"-i",
                        videoUrls.get(0).Data,
                        "-i",
                        videoUrls.get(1).Data,
                        "-i",
                        videoUrls.get(2).Data,
                        "-i",
                        videoUrls.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x480 [base]; [0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft]; [1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright]; [2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft]; [3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright]; [base][upperleft] overlay [tmp1]; [tmp1][upperright] overlay=x=320 [tmp2]; [tmp2][lowerleft] overlay=y=240 [tmp3]; [tmp3][lowerright] overlay=x=320:y=240",
                        "-map", "0:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        output_path
                        , "-hide_banner"

                };
            } else if (Max == videoUrls.get(1).Duration) {

                Command = new String[]{"-i",
                        videoUrls.get(0).Data,
                        "-i",
                        videoUrls.get(1).Data,
                        "-i",
                        videoUrls.get(2).Data,
                        "-i",
                        videoUrls.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x480 [base]; [0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft]; [1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright]; [2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft]; [3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright]; [base][upperleft] overlay [tmp1]; [tmp1][upperright] overlay=x=320 [tmp2]; [tmp2][lowerleft] overlay=y=240 [tmp3]; [tmp3][lowerright] overlay=x=320:y=240",
                        "-map", "1:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        output_path
                        , "-hide_banner"

                };
            } else if (Max == videoUrls.get(2).Duration) {

                Command = new String[]{"-i",
                        videoUrls.get(0).Data,
                        "-i",
                        videoUrls.get(1).Data,
                        "-i",
                        videoUrls.get(2).Data,
                        "-i",
                        videoUrls.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x480 [base]; [0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft]; [1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright]; [2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft]; [3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright]; [base][upperleft] overlay [tmp1]; [tmp1][upperright] overlay=x=320 [tmp2]; [tmp2][lowerleft] overlay=y=240 [tmp3]; [tmp3][lowerright] overlay=x=320:y=240",
                        "-map", "2:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        output_path
                        , "-hide_banner"

                };
            } else if (Max == videoUrls.get(3).Duration) {

                Command = new String[]{"-i",
                        videoUrls.get(0).Data,
                        "-i",
                        videoUrls.get(1).Data,
                        "-i",
                        videoUrls.get(2).Data,
                        "-i",
                        videoUrls.get(3).Data,
                        "-filter_complex",
                        "nullsrc=size=640x480 [base]; [0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft]; [1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright]; [2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft]; [3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright]; [base][upperleft] overlay [tmp1]; [tmp1][upperright] overlay=x=320 [tmp2]; [tmp2][lowerleft] overlay=y=240 [tmp3]; [tmp3][lowerright] overlay=x=320:y=240",
                        "-map", "3:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        output_path
                        , "-hide_banner"

                };
            }
        }
        return Command;
        }catch (IndexOutOfBoundsException e){
            // Null means the list held fewer than four clips.
            return null;
        }

    }
    /**
     * Three clips on a 640x560 canvas. Input 0 is scaled to 640x280 across the top (labelled
     * upperleft), and inputs 1 and 2 sit side by side at 320x280 below it at y=280. Audio comes
     * from the longest clip, and earlier clips win ties. There is no catch, so fewer than three
     * clips throw.
     */
    public static String[] Three(ArrayList<VideoData> videoUrls, String output_path){

        Collection v = new ArrayList();
        v.add(videoUrls.get(0).Duration);
        v.add(videoUrls.get(1).Duration);
        v.add(videoUrls.get(2).Duration);
        int Max = (int)Collections.max(v);
        String Command[]=null;

        if (Utils.getFileExtension(output_path).equals("mkv")) {
            if (Max == videoUrls.get(0).Duration) {
                // The mkv branch copies the chosen audio.
                Command = new String[]{"-i",
                        videoUrls.get(0).Data,
                        "-i",
                        videoUrls.get(1).Data,
                        "-i",
                        videoUrls.get(2).Data,
                        "-filter_complex",
                        "nullsrc=size=640x560 [base]; [0:v] setpts=PTS-STARTPTS, scale=640x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft]; [2:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright]; [base][upperleft] overlay [tmp1]; [tmp1][lowerleft] overlay=y=280 [tmp2]; [tmp2][lowerright] overlay=x=320:y=280",
                        "-map", "0:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        output_path
                        , "-hide_banner"

                };
            } else if (Max == videoUrls.get(1).Duration) {
                Command = new String[]{"-i",
                        videoUrls.get(0).Data,
                        "-i",
                        videoUrls.get(1).Data,
                        "-i",
                        videoUrls.get(2).Data,
                        "-filter_complex",
                        "nullsrc=size=640x560 [base]; [0:v] setpts=PTS-STARTPTS, scale=640x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft]; [2:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright]; [base][upperleft] overlay [tmp1]; [tmp1][lowerleft] overlay=y=280 [tmp2]; [tmp2][lowerright] overlay=x=320:y=280",
                        "-map", "1:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        output_path
                        , "-hide_banner"

                };
            } else if (Max == videoUrls.get(2).Duration) {

                Command = new String[]{"-i",
                        videoUrls.get(0).Data,
                        "-i",
                        videoUrls.get(1).Data,
                        "-i",
                        videoUrls.get(2).Data,
                        "-filter_complex",
                        "nullsrc=size=640x560 [base]; [0:v] setpts=PTS-STARTPTS, scale=640x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft]; [2:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright]; [base][upperleft] overlay [tmp1]; [tmp1][lowerleft] overlay=y=280 [tmp2]; [tmp2][lowerright] overlay=x=320:y=280",
                        "-map", "2:a",
                        "-c:a", "copy",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        output_path
                        , "-hide_banner"

                };
            }
        }
        else {
            // Non-mkv branch, with the chosen audio re-encoded.
            if (Max == videoUrls.get(0).Duration) {
                Command = new String[]{"-i",
                        videoUrls.get(0).Data,
                        "-i",
                        videoUrls.get(1).Data,
                        "-i",
                        videoUrls.get(2).Data,
                        "-filter_complex",
                        "nullsrc=size=640x560 [base]; [0:v] setpts=PTS-STARTPTS, scale=640x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft]; [2:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright]; [base][upperleft] overlay [tmp1]; [tmp1][lowerleft] overlay=y=280 [tmp2]; [tmp2][lowerright] overlay=x=320:y=280",
                        "-map", "0:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        output_path
                        , "-hide_banner"

                };
            } else if (Max == videoUrls.get(1).Duration) {
                Command = new String[]{"-i",
                        videoUrls.get(0).Data,
                        "-i",
                        videoUrls.get(1).Data,
                        "-i",
                        videoUrls.get(2).Data,
                        "-filter_complex",
                        "nullsrc=size=640x560 [base]; [0:v] setpts=PTS-STARTPTS, scale=640x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft]; [2:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright]; [base][upperleft] overlay [tmp1]; [tmp1][lowerleft] overlay=y=280 [tmp2]; [tmp2][lowerright] overlay=x=320:y=280",
                        "-map", "1:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        output_path
                        , "-hide_banner"

                };
            } else if (Max == videoUrls.get(2).Duration) {

                Command = new String[]{"-i",
                        videoUrls.get(0).Data,
                        "-i",
                        videoUrls.get(1).Data,
                        "-i",
                        videoUrls.get(2).Data,
                        "-filter_complex",
                        "nullsrc=size=640x560 [base]; [0:v] setpts=PTS-STARTPTS, scale=640x280 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x280 [lowerleft]; [2:v] setpts=PTS-STARTPTS, scale=320x280 [lowerright]; [base][upperleft] overlay [tmp1]; [tmp1][lowerleft] overlay=y=280 [tmp2]; [tmp2][lowerright] overlay=x=320:y=280",
                        "-map", "2:a",
                        "-flags",
                        "+global_header",
                        "-qscale:v",
                        "10",
                        output_path
                        , "-hide_banner"

                };
            }
        }
        // Null only if no duration equals Max.
        return Command;

    }
}
