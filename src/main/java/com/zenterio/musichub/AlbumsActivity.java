/*
 * Shows the list of albums as soon as the screen opens. onCreate finds the views and starts one
 * request through MusicHubService. The response is parsed on the OkHttp callback thread into
 * albumArray, then posted to the UI thread, where an albumAdapter and a vertical
 * LinearLayoutManager are attached and the progress bar is hidden. Tapping an album is handled
 * inside albumAdapter.
 */
package com.zenterio.musichub;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenterio.musichub.adapter.albumAdapter;
import com.zenterio.musichub.model.albumModel;
import com.zenterio.musichub.service.MusicHubService;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AlbumsActivity extends AppCompatActivity {
    albumAdapter mAdapter;
    ProgressBar progressBar2;
    RecyclerView recyclerview;
    /**
     * Starts as an empty list so size checks never meet null before a response; the parsed list
     * then replaces it entirely.
     */
    public ArrayList<albumModel> albumArray=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.albums_activity);
        recyclerview=findViewById(R.id.recyclerview);
        progressBar2=findViewById(R.id.progressBar2);

        getAlbums();
    }
    private  void getAlbums(){
        MusicHubService musicHubService=new MusicHubService();
        MusicHubService.getAlbums( new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request only prints the stack trace, so the progress bar keeps
                // spinning.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the network thread; the field is read again inside the posted Runnable,
                // which sees the list assigned here.
                albumArray=musicHubService.albums(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no albums, the spinner stays and only a log line is written.
                        if (albumArray.size()>0){
                            mAdapter=new albumAdapter(AlbumsActivity.this,albumArray);
                            RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(AlbumsActivity.this);
                            recyclerview.setLayoutManager(layoutManager);
                            recyclerview.setHasFixedSize(true);
                            recyclerview.setAdapter(mAdapter);
                            progressBar2.setVisibility(View.GONE);

                        }
                        else {
                            Log.d("Error","load unsuccessful");
                        }
                    }
                });

            }
        });
    }
}
