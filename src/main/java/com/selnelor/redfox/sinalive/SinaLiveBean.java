/*
 * Holds one live-room record filled by Gson: JSON "room_id" maps to roomId, while id and url match
 * their field names; there are no setters.
 */
package com.selnelor.redfox.sinalive;

import com.google.gson.annotations.SerializedName;

/*
   新浪微博直播间

 */

public class SinaLiveBean {
    private String id ;
    @SerializedName("room_id")
    private String roomId;
    private String url;
    @Override
    public String
    toString() {
        // With id "7", roomId "r1" and url "u", this yields "id 7  roomId r1 url u".
        return "id " + id + "  roomId " + roomId + " url " + url ;
    }

    public String getId() {
        return id;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUrl() {
        return url;
    }
}
