/*
 * Binds a list of albumModel items to RecyclerView rows built from the album layout. Each row
 * shows the album title and a cover thumbnail that Picasso loads from Constants.PIC_URL plus the
 * model's cover path. A tap on the picture, the title or the row container opens
 * AlbumSongsActivity. It passes the title as "artist" and the unprefixed cover path as "coverUrl".
 */
package com.zenterio.musichub.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenterio.musichub.AlbumSongsActivity;
import com.zenterio.musichub.R;
import com.zenterio.musichub.constants.Constants;
import com.zenterio.musichub.model.albumModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class albumAdapter extends RecyclerView.Adapter<albumAdapter.ViewHolder> {
    public ArrayList<albumModel> mAlbum;
    public Activity activity;
    public Context context;
    /**
     * The context must be able to start activities, since onClick calls startActivity on it;
     * AlbumsActivity passes itself.
     */
    public albumAdapter(Context context,ArrayList<albumModel> mAlbum){
        this.context=context;
        this.mAlbum = mAlbum;
    }
    /**
     * RecyclerView reuses holders, so the title and cover path kept here are those of the album
     * last bound; onClick reads these fields and so depends on bindAlbums running on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView albumpic;
        TextView albumName;
        LinearLayout album;
        String artist,url;

        public ViewHolder(View itemView) {
            super(itemView);
            albumpic=itemView.findViewById(R.id.albumpic);
            albumName=itemView.findViewById(R.id.albumName);
            // One listener object serves three views, told apart in onClick.
            albumpic.setOnClickListener(this);
            albumName.setOnClickListener(this);
            album=itemView.findViewById(R.id.album);
            album.setOnClickListener(this);

        }

        public void bindAlbums(albumModel albu){
           artist=albu.getTitle();
           url=albu.getCoverurl();
            albumName.setText(artist);
        }

        @Override
        public void onClick(View v) {
            // Any of the three registered views leads to the same screen.
            if (v== albumpic||v==albumName||v==album){
                Intent intent=new Intent(context.getApplicationContext(),AlbumSongsActivity.class);
                intent.putExtra("artist",artist);
                // The raw path is sent; AlbumSongsActivity adds the PIC_URL prefix itself.
                intent.putExtra("coverUrl",url);
                context.startActivity(intent);

            }

        }
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // needed to apply the row's layout parameters.
        View albumPost=inflater.inflate(R.layout.album,parent,false);
        ViewHolder viewHolder=new ViewHolder(albumPost);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        albumModel albu=mAlbum.get(position);
       holder.bindAlbums(albu);
        // The thumbnail address is the base followed by the stored path, so a cover path "a.jpg"
        // loads PIC_URL + "a.jpg".
        Picasso.with(context).load(Constants.PIC_URL+albu.getCoverurl()).into(holder.albumpic);
    }

    @Override
    public int getItemCount() {
        return mAlbum.size();
    }

}
