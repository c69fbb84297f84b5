/*
 * Shows the songs of the album picked in the album list. It reads the "artist" and "coverUrl"
 * extras from the launching intent, shows the title and cover, and saves the full cover address
 * under "pic" in shared preferences, where playMusic reads it later. It then asks MusicHubService
 * for the songs. Parsing runs on the network callback thread, and the list is handed to the UI
 * thread to fill the RecyclerView and hide the progress bar. If either extra is missing, nothing
 * is loaded.
 */
package com.zenterio.musichub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenterio.musichub.adapter.songAdapter;
import com.zenterio.musichub.constants.Constants;
import com.zenterio.musichub.model.songModel;
import com.zenterio.musichub.service.MusicHubService;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AlbumSongsActivity extends AppCompatActivity {
    songAdapter mAdapter;
    ProgressBar progressBar;
    TextView artistName;
    ImageView artistImage;
    RecyclerView musicRecyclerview;
    public ArrayList<songModel> Songs;
    String artist,url,artistimg;
    Context context;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_songs);
        context=this;
        // Same preferences file and key that playMusic reads for its picture, so this screen sets
        // the cover every song opened from it shows.
        editor=getSharedPreferences("pic",MODE_PRIVATE).edit();

        musicRecyclerview=findViewById(R.id.musicRecyclerview);
        artistImage=findViewById(R.id.artistImage);
        artistName=findViewById(R.id.artistName);
        progressBar=findViewById(R.id.progressBar);
        Intent i=getIntent();
        artist=i.getStringExtra("artist");
        url=i.getStringExtra("coverUrl");
        // Both extras come from albumAdapter's click handler; if either is null the title stays
        // blank and the progress bar keeps spinning.
        if (artist!=null&&url!=null){
            artistName.setText(artist);
            // The cover arrives as a path relative to Constants.PIC_URL, the same base
            // albumAdapter uses for its thumbnails.
            artistimg=Constants.PIC_URL+url;
            Picasso.with(context).load(artistimg).into(artistImage);
            editor.putString("pic",artistimg);
            // commit() writes synchronously, so the address is stored before any song on this
            // screen can be tapped.
            editor.commit();
            // Passes the album title from the intent as the lookup key for the song request.
            getSongs(artist);
        }

    }
    private  void getSongs(String artist){
        MusicHubService musicHubService=new MusicHubService();
        // OkHttp calls back on a background thread, not the main thread.
        MusicHubService.getSongs(artist, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure only the stack trace is printed; the progress bar stays
                // visible.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            // Parsing happens here, off the main thread; only the view changes below are posted to
            // the UI thread, because views may only be touched there.
            Songs= musicHubService.songs(response);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty result leaves the progress bar showing and only writes a log line.
                    if (Songs.size()>0){
                        mAdapter=new songAdapter(AlbumSongsActivity.this,Songs);
                        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(AlbumSongsActivity.this);
                        musicRecyclerview.setLayoutManager(layoutManager);
                        // Row height does not depend on content, which lets the list skip
                        // re-measuring itself when the adapter changes.
                        musicRecyclerview.setHasFixedSize(true);
                        musicRecyclerview.setAdapter(mAdapter);
                        progressBar.setVisibility(View.GONE);
                    }
                    else {
                        Log.d("Error","load unsuccessful");
                    }
                }
            });
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
