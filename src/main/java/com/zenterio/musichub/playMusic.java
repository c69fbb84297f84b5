/*
 * Plays one song streamed from the URL passed in the launching intent, showing its title, the
 * "artist" extra and the cover saved under "pic" by AlbumSongsActivity. Play and pause taps both
 * go through onClick. The prepared flag, shared by playSong and the prepared listener, decides
 * whether play resumes the loaded stream or loads it first. The player is released in onDestroy.
 */
package com.zenterio.musichub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.picasso.Picasso;

import java.io.IOException;

public class playMusic extends AppCompatActivity implements View.OnClickListener {
    ImageView pic,play,pause;
    TextView songname,Artist;
    MediaPlayer mediaPlayer;
    String song, url, artistName,image;
    Context context;
    ConstraintLayout layout;
    SharedPreferences.Editor editor;
    boolean prepared;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_music);
        context=this;
        editor=getSharedPreferences("pic",MODE_PRIVATE).edit();
        // Holds the last cover address saved; it is null if no album screen has stored one, and
        // then nothing is shown.
        image=getApplicationContext().getSharedPreferences("pic",MODE_PRIVATE).getString("pic",null);
        pic=findViewById(R.id.pic);
        pause=findViewById(R.id.pause);
        songname=findViewById(R.id.songname);
        play=findViewById(R.id.play);
        layout=findViewById(R.id.layout);
        Artist=findViewById(R.id.Artist);
        // One player per screen, created before the listeners that use it are set.
        mediaPlayer=new MediaPlayer();
        play.setOnClickListener(this);
        pause.setOnClickListener(this);
        Intent i=getIntent();
        song=i.getStringExtra("musicTitle");
        url=i.getStringExtra("song");
        artistName=i.getStringExtra("artist");
        // If any check fails only a log line is written; the play and pause listeners are still
        // set.
        if (song != null && url != null &&image!=null) {
            songname.setText(song);
            Artist.setText(artistName);
            Picasso.with(context).load(image).into(pic);
        }
        else {
            Log.d("ERROR", "onCreate: ERROR PLAYING");
        }
    }
    private void playSong(){
        // runOnUiThread runs the Runnable at once when called from the main thread, as it is from
        // onClick.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // a paused track resumes instead of being loaded again
                if (prepared) {
                    mediaPlayer.start();
                    return;
                }

                mediaPlayer.reset(); // a failed earlier load leaves the player unusable until reset
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    // On an IOException prepared stays false, so the next play tap resets and
                    // tries again.
                    mediaPlayer.setDataSource(url);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // the stream loads off the main thread and starts once it is ready
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Set before start so later play taps after a pause take the resume
                        // branch.
                        prepared = true;
                        mp.start();
                    }
                });
                // Returns at once; playback begins only in onPrepared.
                mediaPlayer.prepareAsync();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources when the screen closes; the player cannot be used
        // afterwards.
        mediaPlayer.release();
    }

    @Override
    public void onClick(View v) {
        // Pause acts only while sound is playing, and prepared stays true, so play resumes from
        // the same position.
        if (v==pause&&mediaPlayer.isPlaying()){
            mediaPlayer.pause();

        }
        // A play tap is ignored while the track is already playing.
        if (v==play&&!mediaPlayer.isPlaying()){
            playSong();
        }

    }
}
