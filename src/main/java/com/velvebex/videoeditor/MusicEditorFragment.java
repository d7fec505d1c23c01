package com.velvebex.videoeditor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velvebex.videoeditor.music.joiner.AudioJoinActivity;
import com.velvebex.videoeditor.music.mixer.AudioMixActivity;
import com.velvebex.videoeditor.music.musicalbum.MusicStorageActivity;
import com.velvebex.videoeditor.music.saveaudiofile.SaveAudioFileActivity;

/**
 * Menu of audio tools. Every tool launch waits for the interstitial step, and only the share and
 * rate entries skip it.
 */
public class MusicEditorFragment extends Fragment implements View.OnClickListener {
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        this.view = inflater.inflate(R.layout.musiceditor_fragment, container, false);
        this.view.findViewById(R.id.AudioJoiner).setOnClickListener(this);
        this.view.findViewById(R.id.AudioCutter).setOnClickListener(this);
        this.view.findViewById(R.id.AudioConverter).setOnClickListener(this);
        this.view.findViewById(R.id.AudioReverse).setOnClickListener(this);
        this.view.findViewById(R.id.AudioSplit).setOnClickListener(this);
        this.view.findViewById(R.id.AudioOmit).setOnClickListener(this);
        this.view.findViewById(R.id.AudioBitrate).setOnClickListener(this);
        this.view.findViewById(R.id.AudioSpeed).setOnClickListener(this);
        this.view.findViewById(R.id.AudioMixer).setOnClickListener(this);
        this.view.findViewById(R.id.AudioSaveFile).setOnClickListener(this);
        this.view.findViewById(R.id.ShareApp).setOnClickListener(this);
        this.view.findViewById(R.id.RateUs).setOnClickListener(this);
        return this.view;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Every case returns, so the position of default among the cases has no effect.
        switch (v.getId()) {
            case R.id.AudioBitrate:
                // The next screen starts only inside onAdClosed, so navigation depends on
                // InterstitialAds calling it back.
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(MusicEditorFragment.this.getActivity(), MusicStorageActivity.class);
                        // Most tools open MusicStorageActivity, and the song_key value is the only
                        // thing that tells these launches apart. Keep these keys in step with
                        // whatever reads them.
                        intent.putExtra("song_key", "bitrate_audio");
                        MusicEditorFragment.this.startActivity(intent);
                    }
                }, true);
                return;
            case R.id.AudioConverter:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(MusicEditorFragment.this.getActivity(), MusicStorageActivity.class);
                        intent.putExtra("song_key", "convert_audio");
                        MusicEditorFragment.this.startActivity(intent);
                    }
                }, true);
                return;
            case R.id.AudioCutter:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(MusicEditorFragment.this.getActivity(), MusicStorageActivity.class);
                        intent.putExtra("song_key", "cut_audio");
                        MusicEditorFragment.this.startActivity(intent);
                    }
                }, true);
                return;
            default:
                return;
            case R.id.AudioJoiner:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        // Joiner and mixer have their own activities and pass no extras.
                        MusicEditorFragment.this.startActivity(new Intent(MusicEditorFragment.this.getActivity(), AudioJoinActivity.class));
                    }
                }, true);
                return;
            case R.id.AudioMixer:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(MusicEditorFragment.this.getActivity(), AudioMixActivity.class);
                        MusicEditorFragment.this.startActivity(intent);
                    }
                }, true);
                return;
            case R.id.AudioOmit:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(MusicEditorFragment.this.getActivity(), MusicStorageActivity.class);
                        intent.putExtra("song_key", "omit_audio");
                        MusicEditorFragment.this.startActivity(intent);
                    }
                }, true);
                return;
            case R.id.AudioReverse:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(MusicEditorFragment.this.getActivity(), MusicStorageActivity.class);
                        intent.putExtra("song_key", "reverse_audio");
                        MusicEditorFragment.this.startActivity(intent);
                    }
                }, true);
                return;
            case R.id.AudioSaveFile:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(MusicEditorFragment.this.getActivity(), SaveAudioFileActivity.class);
                        // show_type tells SaveAudioFileActivity which kind of saved files to list.
                        intent.putExtra("show_type", "audio");
                        MusicEditorFragment.this.startActivity(intent);
                    }
                }, true);
                return;
            case R.id.AudioSpeed:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(MusicEditorFragment.this.getActivity(), MusicStorageActivity.class);
                        intent.putExtra("song_key", "speed_audio");
                        MusicEditorFragment.this.startActivity(intent);
                    }
                }, true);
                return;
            case R.id.AudioSplit:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(MusicEditorFragment.this.getActivity(), MusicStorageActivity.class);
                        intent.putExtra("song_key", "split_audio");
                        MusicEditorFragment.this.startActivity(intent);
                    }
                }, true);
                return;
            case R.id.RateUs:
                // Clears the app-open ad state before handing off to another app.
                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                // Helper.app_link is parsed as the URI to view. The share text below appends
                // the same value.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Helper.app_link));
                try {
                    startActivity(intent);
                    return;
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.unablemarket), Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.ShareApp:
                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                // The app_link value is appended directly, with no separator added here.
                String shareText = getResources().getString(R.string.share_string) + Helper.app_link;
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(intent);
                return;
        }
    }
}
