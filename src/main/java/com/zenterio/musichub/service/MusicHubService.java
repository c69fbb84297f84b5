/*
 * Fetches the album list and one album's songs over HTTP and turns the JSON replies into model
 * lists. The static get methods only start an asynchronous request and hand the reply to the
 * caller's callback. The instance parsers albums and songs each take such a response, read its
 * body and build the list. Parse and read failures are printed and yield whatever entries were
 * collected before the failure.
 */
package com.zenterio.musichub.service;

import android.util.Log;

import com.zenterio.musichub.constants.Constants;
import com.zenterio.musichub.model.albumModel;
import com.zenterio.musichub.model.songModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicHubService {
    public static void getAlbums(Callback callback){
        // A new client is built on each call, so requests share no connection pool.
        OkHttpClient client = new OkHttpClient.Builder().build();

        HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(Constants.ALBUMS_BASE_API_URL).newBuilder());

        String url = urlBuilder.build().toString();

        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        // enqueue returns at once; the callback runs later on an OkHttp worker thread, not on the
        // calling thread.
        call.enqueue(callback);
    }

    public ArrayList<albumModel> albums(Response response) {
        ArrayList<albumModel> albums = new ArrayList<>();

        try{
            // A response body can be read only once, so each response can go to only one parser.
            String jsonData = response.body().string();
            JSONObject albumsJSONData = new JSONObject(jsonData);

            JSONArray albumsAll = albumsJSONData.getJSONArray("albums");

            // Reads the first album to log its field count, so an empty albums array throws
            // JSONException here and the method returns an empty list.
            Log.d("LENGTH", "albums: "+albumsAll.getJSONObject(0).length());



            // The status is checked only after parsing, so a non-2xx reply still needs a valid
            // albums array to get this far, and otherwise yields an empty list.
            if(response.isSuccessful()){
                for (int i=0; i<albumsAll.length();i++){
                    JSONObject albumJSON = albumsAll.getJSONObject(i);
                    // getString throws if a key is missing, which ends the loop; albums already
                    // added are still returned.
                    String title = albumJSON.getString("title");
                    String coverurl = albumJSON.getString("coverurl");
                    String id = albumJSON.getString("id");


                    albumModel album = new albumModel(id,title, coverurl);

                    albums.add(album);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return albums;
    }


    public static void getSongs(String id,Callback callback){
        OkHttpClient client = new OkHttpClient.Builder().build();

        // The id is appended as given, so id 7 gives BASE_URL/api/album/7.
        HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(Constants.SONG_BASE_API_URL+id).newBuilder());

        String url = urlBuilder.build().toString();

        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    public ArrayList<songModel> songs(Response response) {
        ArrayList<songModel> songs = new ArrayList<>();

        try{
            String jsonData = response.body().string();
            JSONObject songsJSONData = new JSONObject(jsonData);

            // Song entries sit under the music key, not under albums.
            JSONArray songsAll = songsJSONData.getJSONArray("music");

            Log.d("LENGTH", "albums: "+songsAll.getJSONObject(0).length());



            if(response.isSuccessful()){
                for (int i=0; i<songsAll.length();i++){
                    JSONObject songJSON = songsAll.getJSONObject(i);
                    String title = songJSON.getString("title");
                    String url = songJSON.getString("url");
                    String albumid = songJSON.getString("albumid");


                    songModel song = new songModel(title, url, albumid);

                    songs.add(song);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return songs;
    }
}
