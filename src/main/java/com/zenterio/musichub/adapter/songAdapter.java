/*
 * Binds a list of songModel items to RecyclerView rows built from the music layout, each showing
 * the song title. Tapping the row area or the play icon opens the playMusic screen. It passes the
 * title, the song's URL and the value of getAlbumid() under the "artist" key. No sound is played
 * here; playback happens in playMusic.
 */
package com.zenterio.musichub.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenterio.musichub.R;
import com.zenterio.musichub.model.songModel;
import com.zenterio.musichub.playMusic;

import java.util.ArrayList;

public class songAdapter extends RecyclerView.Adapter<songAdapter.ViewHolder> {
    public ArrayList<songModel> Songs;
    public Context context;

    public songAdapter(Context context,ArrayList<songModel> Songs){
        this.Songs=Songs;
        this.context=context;
    }
    /**
     * The holder keeps the URL and album value of the song it last showed, refreshed by bindsongs,
     * because RecyclerView reuses holders for other positions.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView musicTitle;
        ImageView pause,play;
        MediaPlayer mediaPlayer=new MediaPlayer();
        LinearLayout song;
        String url,artist;
        ConstraintLayout songPArt;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            musicTitle=itemView.findViewById(R.id.musicTitle);
            pause=itemView.findViewById(R.id.pause);
            play=itemView.findViewById(R.id.play);
            song=itemView.findViewById(R.id.song);
            songPArt=itemView.findViewById(R.id.songPArt);
            // The row area and the play icon each get a listener that builds the same intent.
            songPArt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(context.getApplicationContext(),playMusic.class);
                    // The title is read from the TextView at click time, so it matches the last
                    // bound song; getText() returns a CharSequence, which is what gets stored.
                    i.putExtra("musicTitle",musicTitle.getText());
                    i.putExtra("artist",artist);
                    i.putExtra("song",url);
                    // The context is the one given to the constructor; AlbumSongsActivity passes
                    // itself, so startActivity is called on an activity.
                    context.startActivity(i);

                }
            });
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(context.getApplicationContext(),playMusic.class);
                    i.putExtra("musicTitle",musicTitle.getText());
                    i.putExtra("artist",artist);
                    i.putExtra("song",url);
                    context.startActivity(i);

                }
            });
        }

        /**
         * Must run on every bind so the click handlers send the song now shown, not one from an
         * earlier position.
         */
        public void bindsongs(songModel songs) {
            musicTitle.setText(songs.getTitle());
            url=songs.getUrl();
            artist=songs.getAlbumid();
        }
    }

    @NonNull
    @Override
    public songAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater=LayoutInflater.from(parent.getContext());
        View musicPost=layoutInflater.inflate(R.layout.music,parent,false);
        ViewHolder viewHolder=new ViewHolder(musicPost);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull songAdapter.ViewHolder holder, int position) {
        // Position indexes Songs directly, so the list must not shrink without the adapter being
        // told.
        holder.bindsongs(Songs.get(position));

    }

    @Override
    public int getItemCount() {
        return Songs.size();
    }

}
