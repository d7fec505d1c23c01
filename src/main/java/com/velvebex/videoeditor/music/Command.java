/*
 * Builds FFmpeg argument arrays for audio edits such as cutting, splitting, mixing, speed change,
 * reversing, re-encoding and joining. Each static method returns a new array with input flags, a
 * filter or codec choice and output paths, and ends with "-hide_banner". No state is shared, so
 * the methods can be called in any order.
 */
package com.velvebex.videoeditor.music;

import com.velvebex.videoeditor.music.musicalbum.MusicData;

import java.util.ArrayList;

public class Command {
    /**
     * Writes two outputs in one run: the first holds the audio before startMillis and the second
     * holds the audio from endMillis on, so the span between them is dropped. Integer division
     * cuts off the fraction of a second, so 65500 ms becomes "65".
     */
    public static String[] audioomit(long startMillis, long endMillis, String input, String firstOutput, String secondOutput) {
        return new String[]{"-i", input, "-t", "" + (startMillis / 1000), "-c", "copy", firstOutput, "-ss", "" + (endMillis / 1000), "-codec", "copy", "-preset", "ultrafast", secondOutput, "-hide_banner"};

    }

    /**
     * The bitrate is taken as kilobits, so 128 gives "-ab 128k".
     */
    public static String[] audiobitrate(String input, int bitrate, String output) {
        return new String[]{"-i", input, "-ab", bitrate + "k", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Only the exact string "short" makes the mix end with the shorter input. Any other string
     * gives "longest", and a null duration throws from equals. Volumes are written through
     * float-to-string, so 1.0f becomes "volume=1.0".
     */
    public static String[] audiomixer(String firstInput, String secondInput, float firstVolume, float secondVolume, String duration, float extraVolume, String output) {
        if (duration.equals("short")) {
            return new String[]{"-i", firstInput, "-i", secondInput, "-filter_complex", "[0:a]volume=" + firstVolume + "[a0];" + "[1:a]volume=" + secondVolume + "[a1];" +"[a0][a1]amix=duration=shortest", "-preset", "ultrafast", output, "-hide_banner"};
        } else {
            return new String[]{"-i", firstInput, "-i", secondInput, "-filter_complex", "[0:a]volume=" + firstVolume + "[a0];" + "[1:a]volume=" + secondVolume + "[a1];" +"[a0][a1]amix=duration=longest", "-preset", "ultrafast", output, "-hide_banner"};

        }
    }

    /**
     * atempo and asetrate run as one chain, and the result is re-encoded to MP3 with libmp3lame.
     * sampleRate is a float, so 44100f is written as "asetrate=44100.0".
     */
    public static String[] audiospeed(String input, float tempo, float sampleRate, String output) {
        return new String[]{"-i", input, "-filter:a", "atempo=" + tempo + ",asetrate=" + sampleRate, "-acodec", "libmp3lame", "-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * start and duration are written exactly as given, with no division by 1000, unlike audioomit
     * and audiosplit.
     */
    public static String[] audioreverse(long start, String path,long duration, String output) {
        return new String[]{"-i", path,"-ss", ""+start,"-t",""+duration, "-af", "areverse","-preset", "ultrafast", output, "-hide_banner"};
    }
    /**
     * Stream copy cuts the audio without re-encoding it; start and duration pass through
     * unchanged.
     */
    public static String[] audiocutter(long start, String input,long duration, String output) {
        return new String[]{"-i", input,"-ss", ""+start,"-t",""+duration, "-acodec","copy","-preset", "ultrafast", output, "-hide_banner"};
    }

    /**
     * Cuts at one point, which both outputs share. For example, 90999 ms gives "90" for the first
     * output's "-t" and the second output's "-ss".
     */
    public static String[] audiosplit(String input, int splitMillis, String firstOutput, String secondOutput) {
        return new String[]{"-i", input, "-t", "" + (splitMillis / 1000), "-c", "copy", firstOutput, "-ss",""+(splitMillis / 1000), "-codec", "copy", "-preset", "ultrafast", secondOutput, "-hide_banner"};

    }

    /**
     * "-y" overwrites an existing output file. No codec is named, so FFmpeg picks the format from
     * the output file's extension.
     */
    public static String[] convertaudio(String input, String output) {
        return new String[]{"-y", "-i", input, "-strict", "experimental","-preset", "ultrafast",output, "-hide_banner"};
    }

    /**
     * v=0:a=1 asks the filter for one audio stream and no video.
     */
    public static String[] omitconcat(String firstInput, String secondInput, String output) {
        return new String[]{"-i", firstInput, "-i",secondInput,"-filter_complex", "[0:a][1:a]concat=n=2:v=0:a=1","-preset", "ultrafast",output, "-hide_banner"};
    }

    /**
     * Joins the audio of every input in list order, the N-input form of omitconcat: two inputs
     * give "[0:a][1:a]concat=n=2:v=0:a=1".
     */
    public static String[] audiojoin(ArrayList<MusicData> musicList, String output) {
        ArrayList<String> finalList = new ArrayList<>();
        String concatAudioFilter = "";
        // The loop counter follows the order of the "-i" flags, so each [i:a] label points at the
        // i-th input. Three tracks give "[0:a][1:a][2:a]".
        for (int i = 0; i < musicList.size(); i++) {
            finalList.add("-i");
            finalList.add(musicList.get(i)._Data);
            concatAudioFilter += "[" + i + ":a]";
        }
        finalList.add("-filter_complex");
        // An empty list adds no inputs and yields "concat=n=0:v=0:a=1".
        finalList.add(concatAudioFilter + "concat=n=" + musicList.size() + ":v=0:a=1");
        finalList.add("-preset");
        finalList.add("ultrafast");
        finalList.add(output);
        finalList.add("-hide_banner");
        return finalList.toArray(new String[0]);
    }

}
