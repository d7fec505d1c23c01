/*
 * Plays the two songs from AudioMixActivity.mixlist together so the user can set a volume for
 * each, then passes the volumes and a short or long length mode to ShowAudioProgressActivity.
 * onCreate builds one MediaPlayer per song and prepares each asynchronously; onPrepared starts
 * each one as soon as it is ready. Each seek bar's progress goes through getVolumeFromBar and is
 * applied to its player at once. onPause and onResume pause and restart only the players that were
 * playing. Players are released on next, back and onDestroy, and audio focus is taken in onCreate
 * and given up in onDestroy.
 */
package com.velvebex.videoeditor.music.mixer;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.velvebex.videoeditor.Helper;
import com.velvebex.videoeditor.InterstitialAds;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.music.ShowAudioProgressActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Objects;

public class AudioMixPreviewActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener
{

	/**
	 * The two players play mixlist entries 0 and 1. They are set to null once released, so the
	 * seek bar listeners and onPause check for null before using them.
	 */
	private MediaPlayer mediaplayer1;
	private MediaPlayer mediaplayer2;
	private AudioManager audiomanager;
	/**
	 * Records which players were playing when onPause ran, so onResume restarts only those.
	 */
	private boolean resume1, resume2;
	SeekBar ranageseekbar_first,ranageseekbar_second;
	TextView speed_text_first,speed_text_second;
	ImageView minus_image_first,minus_image_second,plus_image_first,plus_image_second,refresh_image_first,refresh_image_second;
	TextView first_title,second_title;
	ImageView album_image_1,album_image_2;
	RadioButton shortest_video,longest_video;
	Bundle bundl;
	Intent AudioMix;
	/**
	 * Base content URI for album art looked up by album id; getAlbumArtUri appends the id to it.
	 */
	private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

	/**
	 * Registered in onCreate through requestAudioFocus; onAudioFocusChange looks up the
	 * AudioManager but does not change either player.
	 */
	class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener
	{

		final AudioMixPreviewActivity activity;

		AudioFocusListener(AudioMixPreviewActivity activity)
		{
			super();
			this.activity = activity;
		}

		public void onAudioFocusChange(int state)
		{
			AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		}
	}

	private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioMixPreviewActivity.AudioFocusListener(this);
	/**
	 * Always returns a new player. The reflection steps need hidden platform classes, and any
	 * failure among them is caught, so the caller gets a plain player when they are absent.
	 */
	private MediaPlayer createMediaPlayer()
	{
		MediaPlayer mediaPlayer = new MediaPlayer();
		Field subtitleHandlerField = null;

		// Attach a SubtitleController with a Handler to the player through reflection
		try
		{
			@SuppressWarnings("rawtypes")
			Class mediaTimeProviderClazz = Class.forName ("android.media.MediaTimeProvider");
			@SuppressWarnings("rawtypes")
			Class subtitleControllerClazz = Class.forName ("android.media.SubtitleController");
			@SuppressWarnings("rawtypes")
			Class subtitleAnchorClazz = Class.forName ("android.media.SubtitleController$Anchor");
			@SuppressWarnings({ "unchecked", "rawtypes" })
			Object subtitleInstance = subtitleControllerClazz.getConstructor (Context.class, mediaTimeProviderClazz, Class.forName ("android.media.SubtitleController$Listener")).newInstance (this, null, null);
			// The Handler is created on the calling thread, which is the main thread when called
			// from onCreate; field access is switched back off straight after the set.
			subtitleHandlerField = subtitleControllerClazz.getDeclaredField("mHandler");
			subtitleHandlerField.setAccessible(true);
			subtitleHandlerField.set(subtitleInstance, new Handler());
		    subtitleHandlerField.setAccessible(false);
			Method setSubtitleAnchorMethod = mediaPlayer.getClass().getMethod("setSubtitleAnchor", subtitleControllerClazz, subtitleAnchorClazz);
			setSubtitleAnchorMethod.invoke(mediaPlayer, subtitleInstance, null);
		}
		catch(IllegalAccessException ex)
		{
			subtitleHandlerField.setAccessible(false);
		}
		catch(Exception ex)
		{
		}
		catch(Throwable ex)
		{
			subtitleHandlerField.setAccessible(false);
		}

		return mediaPlayer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_activity_audio_mix_preview);
		FrameLayout top_bar_back_button = (FrameLayout)findViewById(R.id.top_bar_back_button);
		top_bar_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		FrameLayout top_bar_next_button = (FrameLayout)findViewById(R.id.top_bar_next_button);
		top_bar_next_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Both players are released before the ad is shown, so neither plays during the ad
				// or the next screen; nulling them makes the volume listeners skip them.
				if (mediaplayer1 != null) {
					mediaplayer1.stop();
					mediaplayer1.reset();
					mediaplayer1.release();
					mediaplayer1 = null;
				}
				if (mediaplayer2!=null){
					mediaplayer2.stop();
					mediaplayer2.reset();
					mediaplayer2.release();
					mediaplayer2 = null;
				}
				InterstitialAds.getInstance().showAd(AudioMixPreviewActivity.this, new InterstitialAds.AdsCallback() {
					@Override
					public void onAdClosed() {
						// Defaults to long and becomes short only when shortest_video is checked.
						String audioType="long";
						if (shortest_video.isChecked()) audioType="short"; if (longest_video.isChecked()) audioType="long";
						AudioMix=new Intent(AudioMixPreviewActivity.this, ShowAudioProgressActivity.class);
						AudioMix.putExtra("from_where", "mix_audio");
						// Volumes are read from the bars when the ad closes, using the same
						// mapping that the live preview uses.
						AudioMix.putExtra("first_volume", getVolumeFromBar(ranageseekbar_first));
						AudioMix.putExtra("second_volume", getVolumeFromBar(ranageseekbar_second));
						AudioMix.putExtra("audio_type", audioType);
						startActivity(AudioMix);

					}
				}, true);




			}
		});
		minus_image_first=(ImageView)findViewById(R.id.minus_image_first);
		minus_image_second=(ImageView)findViewById(R.id.minus_image_second);
		plus_image_first=(ImageView)findViewById(R.id.plus_image_first);
		plus_image_second=(ImageView)findViewById(R.id.plus_image_second);
		refresh_image_first=(ImageView)findViewById(R.id.refresh_image_first);
		refresh_image_second=(ImageView)findViewById(R.id.refresh_image_second);
		speed_text_first=(TextView)findViewById(R.id.speed_text_first);
		speed_text_second=(TextView)findViewById(R.id.speed_text_second);
		ranageseekbar_first=(SeekBar)findViewById(R.id.ranageseekbar_first);
		ranageseekbar_second=(SeekBar)findViewById(R.id.ranageseekbar_second);
		first_title=(TextView)findViewById(R.id.first_title);
		second_title=(TextView)findViewById(R.id.second_title);
		// Needs mixlist to hold at least two entries; AudioMixActivity opens this screen only
		// after checking that.
		first_title.setText(AudioMixActivity.mixlist.get(0).Title);
		second_title.setText(AudioMixActivity.mixlist.get(1).Title);
		album_image_1=(ImageView)findViewById(R.id.album_image_1);
		album_image_2=(ImageView)findViewById(R.id.album_image_2);
		shortest_video=(RadioButton)findViewById(R.id.shortest_video);
		longest_video=(RadioButton)findViewById(R.id.longest_video);
		shortest_video.setTypeface(Typeface.createFromAsset(getAssets(), Helper.FontStyle));
		longest_video.setTypeface(Typeface.createFromAsset(getAssets(), Helper.FontStyle));
		// Glide shows the music drawable while the art loads and when no art is found.
		Glide.with(AudioMixPreviewActivity.this).load(getAlbumArtUri(AudioMixActivity.mixlist.get(0).Id,
				AudioMixActivity.mixlist.get(0).Album_id)).placeholder(R.drawable.music).centerCrop().into(album_image_1);
		Glide.with(AudioMixPreviewActivity.this).load(getAlbumArtUri(AudioMixActivity.mixlist.get(1).Id,
				AudioMixActivity.mixlist.get(1).Album_id)).placeholder(R.drawable.music).centerCrop().into(album_image_2);
		this.audiomanager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		// The result of the request is not checked.
		this.audiomanager.requestAudioFocus(this.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		// prepareAsync returns at once, and each player starts in onPrepared when it finishes, so
		// the two songs may start at slightly different moments.
		mediaplayer1 = this.createMediaPlayer();
		// PARTIAL_WAKE_LOCK keeps the CPU awake while this player runs.
		this.mediaplayer1.setWakeMode(this.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		this.mediaplayer1.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try
		{
			// Errors here are swallowed, which leaves that player unprepared so it never starts;
			// the second player's block logs its error instead.
			this.mediaplayer1.setDataSource(AudioMixActivity.mixlist.get(0)._Data);
			this.mediaplayer1.setOnPreparedListener(this);
			this.mediaplayer1.prepareAsync();

		}
		catch (Exception e)
		{
		}


		mediaplayer2 = this.createMediaPlayer();
		this.mediaplayer2.setWakeMode(this.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		this.mediaplayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try
		{
			this.mediaplayer2.setDataSource(AudioMixActivity.mixlist.get(1)._Data);
			this.mediaplayer2.setOnPreparedListener(this);
			this.mediaplayer2.prepareAsync();
		}
		catch (Exception e)
		{
			Log.e("MUSIC SERVICE", "Error setting data source", e);
		}



		refresh_image_first.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				// Progress 50 maps to (50 + 50) / 100 = 1.0, the reset volume.
				ranageseekbar_first.setProgress(50);
			}
		});
		refresh_image_second.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				ranageseekbar_second.setProgress(50);
			}
		});
		plus_image_first.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				// SeekBar clamps setProgress to its range; for example, 50 becomes 51, which shows
				// as 1.01.
				ranageseekbar_first.setProgress(ranageseekbar_first.getProgress()+1);
			}
		});
		plus_image_second.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				ranageseekbar_second.setProgress(ranageseekbar_second.getProgress()+1);
			}
		});
		minus_image_first.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ranageseekbar_first.setProgress(ranageseekbar_first.getProgress()-1);
			}
		});
		minus_image_second.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				ranageseekbar_second.setProgress(ranageseekbar_second.getProgress()-1);
			}
		});

		ranageseekbar_first.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{


			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs for user drags and for the programmatic changes from the plus, minus and
				// reset buttons alike, because fromUser is ignored, so the label and the player
				// stay in step.
				float volume_first=getVolumeFromBar(ranageseekbar_first);
				speed_text_first.setText(String.valueOf(volume_first));
				if (mediaplayer1 != null) {
					mediaplayer1.setVolume(volume_first, volume_first);
				}
			}
		});
		ranageseekbar_second.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{


			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				float volume_second=getVolumeFromBar(ranageseekbar_second);
				speed_text_second.setText(String.valueOf(volume_second));
				if (mediaplayer2!= null) {
					mediaplayer2.setVolume(volume_second, volume_second);
				}
			}
		});
	}

	/**
	 * A non-negative album id gives the album art URI; a negative one falls back to the per-song
	 * albumart path built from the song id.
	 */
	public static Uri getAlbumArtUri(Long songid,Long albumid){
		if (albumid>=0){
			return ContentUris.withAppendedId(albumArtUri, albumid);
		}else{
			return Uri.parse("content://media/external/audio/media/" + Objects.toString(songid) + "/albumart");
		}
	}

	@Override
	public void onBackPressed()
	{
		// After the base call, both players are stopped and released before finish; onDestroy
		// repeats this only for players that are still not null.
		super.onBackPressed();
		if (mediaplayer1 != null) {
			mediaplayer1.stop();
			mediaplayer1.reset();
			mediaplayer1.release();
			mediaplayer1 = null;
		}
		if (mediaplayer2 != null) {
			mediaplayer2.stop();
			mediaplayer2.reset();
			mediaplayer2.release();
			mediaplayer2 = null;
		}
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mediaplayer1 != null) {
			mediaplayer1.stop();
			mediaplayer1.reset();
			mediaplayer1.release();
			mediaplayer1 = null;
		}
		if (mediaplayer2 != null) {
			mediaplayer2.stop();
			mediaplayer2.reset();
			mediaplayer2.release();
			mediaplayer2 = null;
		}
		// Gives up focus with the same listener instance that requested it in onCreate, which is
		// how AudioManager matches the request.
		this.audiomanager.abandonAudioFocus(this.audioFocusListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Plays on the songs that onPause paused.
		if (resume1) mediaplayer1.start();
		if (resume2) mediaplayer2.start();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The playing state must be read before pausing, since isPlaying is false once a player is
		// paused.
		resume1 = mediaplayer1 != null && mediaplayer1.isPlaying();
		resume2 = mediaplayer2 != null && mediaplayer2.isPlaying();
		if (resume1) mediaplayer1.pause();
		if (resume2) mediaplayer2.pause();
	}

	public float getVolumeFromBar(SeekBar volumeBar) {
		// For example, progress 0 gives 0.5, 50 gives 1.0 and 51 gives 1.01; the same value is
		// shown in the label and passed to the next screen.
		return (volumeBar.getProgress() + 50) / 100F; // Add 50 to set the min volume allowable to 0.5F
	}

	/**
	 * Called once for each player when its prepareAsync completes, and starts it at whatever
	 * volume was set on it before then.
	 */
	public void onPrepared(MediaPlayer mediaPlayer) {
		mediaPlayer.start();
	}


}
