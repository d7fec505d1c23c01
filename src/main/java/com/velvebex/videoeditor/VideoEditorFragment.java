/*
 * Builds the tool menu: onCreateView inflates videoeditor_fragment and registers the fragment as
 * click listener on 22 views, and onClick dispatches on the clicked view's id. Every tool case
 * first asks the InterstitialAds singleton to show an ad and starts its screen only from
 * onAdClosed, so navigation happens after the ad, not on the tap. Sixteen tools open
 * VideoAlbumActivity and differ only in the video_key extra they pass, while four open their own
 * activity. The ShareApp and RateUs cases skip the ad, clear two AppOpenManager fields and hand
 * off to another app at once.
 */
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

import com.velvebex.videoeditor.video.joiner.VideoJoinerActivity;
import com.velvebex.videoeditor.video.replaceaudio.ReplaceAudioActivity;
import com.velvebex.videoeditor.video.savevideofile.SaveVideoFileActivity;
import com.velvebex.videoeditor.video.videoalbum.VideoAlbumActivity;
import com.velvebex.videoeditor.video.videoaudiomixer.VideoAudioMixerActivity;

/**
 * Home screen of the video tools. Each tool button opens its screen, and the two app buttons share
 * the app or open Helper.app_link.
 */
public class VideoEditorFragment extends Fragment implements View.OnClickListener {


    /**
     * Root of the inflated layout, set in onCreateView; every button below is looked up from it.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.videoeditor_fragment, container, false);

        // Each id registered here needs a matching case in onClick; an id with no case falls to
        // default and does nothing.
        view.findViewById(R.id.VideoJoiner).setOnClickListener(this);
        view.findViewById(R.id.VideoCutter).setOnClickListener(this);
        view.findViewById(R.id.VideoConverter).setOnClickListener(this);
        view.findViewById(R.id.VideoReverse).setOnClickListener(this);
        view.findViewById(R.id.ExtractAudio).setOnClickListener(this);
        view.findViewById(R.id.VideoSpeed).setOnClickListener(this);
        view.findViewById(R.id.VideoMute).setOnClickListener(this);
        view.findViewById(R.id.VideoResizer).setOnClickListener(this);
        view.findViewById(R.id.VideoRotate).setOnClickListener(this);
        view.findViewById(R.id.VideoMirror).setOnClickListener(this);
        view.findViewById(R.id.VideoBlackandWhite).setOnClickListener(this);
        view.findViewById(R.id.ReplaceAudio).setOnClickListener(this);
        view.findViewById(R.id.VideoCrop).setOnClickListener(this);
        view.findViewById(R.id.VideoAudioMixer).setOnClickListener(this);
        view.findViewById(R.id.VideoColorOverlay).setOnClickListener(this);
        view.findViewById(R.id.VideoWatermark).setOnClickListener(this);
        view.findViewById(R.id.VideoBlur).setOnClickListener(this);
        view.findViewById(R.id.VideoBoxBlur).setOnClickListener(this);
        view.findViewById(R.id.VideoFadeInOut).setOnClickListener(this);
        view.findViewById(R.id.VideoSaveFile).setOnClickListener(this);
        view.findViewById(R.id.ShareApp).setOnClickListener(this);
        view.findViewById(R.id.RateUs).setOnClickListener(this);


        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.VideoJoiner:
                // The callback runs when the ad is closed, and the third argument is true in every
                // tool case. getActivity() is read inside the callback, so the intent uses the
                // activity attached at that later moment.
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        // Joining opens its own activity and passes no extra.
                        Intent intent = new Intent(getActivity(), VideoJoinerActivity.class);
                        startActivity(intent);
                    }
                }, true);
                break;
            case R.id.VideoCutter:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getActivity(), VideoAlbumActivity.class);
                        // The cutter, like the other album cases, reuses VideoAlbumActivity; the
                        // video_key string is all that tells these cases apart.
                        intent.putExtra("video_key", "video_cutter");
                        startActivity(intent);
                    }
                }, true);
                break;
            case R.id.VideoConverter:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getActivity(), VideoAlbumActivity.class);
                        // The value keeps its capital C exactly as written, and whatever reads
                        // video_key receives this string unchanged.
                        intent.putExtra("video_key", "video_Converter");
                        startActivity(intent);
                    }
                }, true);


                break;
            case R.id.VideoReverse:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getActivity(), VideoAlbumActivity.class);
                        // Also capitalised, like video_Converter.
                        intent.putExtra("video_key", "video_Reverse");
                        startActivity(intent);
                    }
                }, true);

                break;
            case R.id.ExtractAudio:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getActivity(), VideoAlbumActivity.class);
                        // Audio extraction shares the album screen; its key is video_to_audio
                        // rather than a name built from the button id.
                        intent.putExtra("video_key", "video_to_audio");
                        startActivity(intent);
                    }
                }, true);
                break;
            case R.id.VideoSpeed:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getActivity(), VideoAlbumActivity.class);
                        intent.putExtra("video_key", "video_speed");
                        startActivity(intent);
                    }
                }, true);
                break;

            // From here on, every album case passes an all-lowercase key.
            case R.id.VideoMute:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getActivity(), VideoAlbumActivity.class);
                        intent.putExtra("video_key", "video_mute");
                        startActivity(intent);
                    }
                }, true);


                break;
            case R.id.VideoResizer:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getActivity(), VideoAlbumActivity.class);
                        intent.putExtra("video_key", "video_resizer");
                        startActivity(intent);
                    }
                }, true);
                break;
            case R.id.VideoRotate:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getActivity(), VideoAlbumActivity.class);
                        intent.putExtra("video_key", "video_rotate");
                        startActivity(intent);
                    }
                }, true);
                break;
            case R.id.VideoMirror:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getActivity(), VideoAlbumActivity.class);
                        intent.putExtra("video_key", "video_mirror");
                        startActivity(intent);
                    }
                }, true);

                break;
            case R.id.VideoBlackandWhite:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getActivity(), VideoAlbumActivity.class);
                        // The key spells black_white while the view id is VideoBlackandWhite, so
                        // the two names do not line up.
                        intent.putExtra("video_key", "video_black_white");
                        startActivity(intent);
                    }
                }, true);
                break;
            // Replace audio opens its own activity with no extra, so it does not go through the
            // album screen.
            case R.id.ReplaceAudio:

                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getActivity(), ReplaceAudioActivity.class);
                        startActivity(intent);
                    }
                }, true);

                break;
            case R.id.VideoCrop:


                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getActivity(), VideoAlbumActivity.class);
                        intent.putExtra("video_key", "video_crop");
                        startActivity(intent);
                    }
                }, true);
                break;
            // Audio mixing likewise starts its own activity without an extra.
            case R.id.VideoAudioMixer:

                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getActivity(), VideoAudioMixerActivity.class);
                        startActivity(intent);
                    }
                }, true);

                break;
            case R.id.VideoColorOverlay:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getActivity(), VideoAlbumActivity.class);
                        intent.putExtra("video_key", "video_color_overlay");
                        startActivity(intent);
                    }
                }, true);

                break;
            case R.id.VideoWatermark:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getActivity(), VideoAlbumActivity.class);
                        intent.putExtra("video_key", "video_watermark");
                        startActivity(intent);
                    }
                }, true);


                break;
            case R.id.VideoBlur:

                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getActivity(), VideoAlbumActivity.class);
                        intent.putExtra("video_key", "video_blur");
                        startActivity(intent);
                    }
                }, true);

                break;
            // Box blur and plain blur are separate keys, video_box_blur and video_blur, on the
            // same album screen.
            case R.id.VideoBoxBlur:

                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getActivity(), VideoAlbumActivity.class);
                        intent.putExtra("video_key", "video_box_blur");
                        startActivity(intent);
                    }
                }, true);

                break;
            case R.id.VideoFadeInOut:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getActivity(), VideoAlbumActivity.class);
                        intent.putExtra("video_key", "video_fade_in_out");
                        startActivity(intent);
                    }
                }, true);

                break;
            case R.id.VideoSaveFile:
                InterstitialAds.getInstance().showAd(getActivity(), new InterstitialAds.AdsCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(getActivity(), SaveVideoFileActivity.class);
                        // The save-file screen takes a show_type extra instead of video_key, set
                        // to video here.
                        intent.putExtra("show_type", "video");
                        startActivity(intent);
                    }
                }, true);

                break;
            case R.id.ShareApp:

                    // Both external-app cases set these static AppOpenManager fields directly
                    // before leaving the app: the ad reference to null and the showing flag to
                    // false.
                    AppOpenManager.appOpenAd = null;
                    AppOpenManager.isShowingAd = false;
                    // No space is inserted here between the share text and Helper.app_link,
                    // unlike Utils.shareVideo, which adds one.
                    String shareBody = getResources().getString(R.string.share_string) + Helper.app_link;
                    // Plain-text ACTION_SEND started directly, without the chooser that the Utils
                    // share methods wrap around their intents.
                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(sharingIntent);


                break;
            case R.id.RateUs:
                    // Same AppOpenManager reset as in the ShareApp case.
                    AppOpenManager.appOpenAd = null;
                    AppOpenManager.isShowingAd = false;
                    // Helper.app_link is parsed as the Uri to view. When no app can open it,
                    // startActivity throws ActivityNotFoundException and a toast is shown instead.
                    Uri uri = Uri.parse(Helper.app_link);
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(rateIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.unablemarket), Toast.LENGTH_LONG).show();
                    }


                break;

            // Reached by any clicked id without a case above; nothing happens.
            default:
                break;
        }

    }
}
