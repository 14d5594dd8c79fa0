/*
 * Runs a raw TCP exchange with a fixed device endpoint on background threads. conn opens the
 * socket, sendMsg writes a single byte, and read drains incoming data into swapStream while adding
 * the byte count to sum. All three share the socket field, so sendMsg and read act only after a
 * conn thread has finished connecting; before that they log and return.
 */
package com.selnelor.redfox.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketClient {
	private Socket socket;
	private ByteArrayOutputStream swapStream;
	private int sum=0;
	
	public SocketClient(){
		
	}
	
	
    public void conn(){
	    new Thread(new Runnable() {
	      @Override
	        public void run() {
	    try {
	    // This host-and-port constructor connects before returning, so a refused connection lands
	    // in the IOException branch.
	    socket = new Socket("10.98.32.1", 9876);
	    if (socket.isConnected()) {
	        Log.e("test", "conn");
	    } else {
	        Log.e("test", "disconn");
	    }
	    } catch (UnknownHostException e) {
	    e.printStackTrace();
	    } catch (IOException e) {
	    e.printStackTrace();
	    }}
	}).start();}


    public void sendMsg(){
        Log.e("test", "--------------sum="+sum);
        // Resets the count after logging it, so sum covers only bytes read since the previous
        // send.
        sum=0;
		new Thread(new Runnable() {
		  @Override
		  public void run() {try {
		  	Socket s=socket;
		  	if(s==null){
		  		Log.e("test", "soket=="+"null");
		  		return;
		  	}
		  	OutputStream outputStream=s.getOutputStream();
			DataOutputStream out = new DataOutputStream(outputStream);
			out.writeByte(1);
			Log.e("test", "outputStream==***");
		} catch (IOException e) {
			e.printStackTrace();
		} 
		  }}).start();}
    
    
    public void read(){
 	    Thread t=new Thread(new Runnable() {
    	   @Override
    	   public void run() {
    		 Log.e("test", "socket-----------------------");
    		 if(socket!=null){
    	    InputStream inputStream=null;
    	    try {
    		inputStream = socket.getInputStream();
    		swapStream = new ByteArrayOutputStream();
    		  byte[] buff = new byte[1024];  
    		   int len;   
 		       // Blocks until the peer closes the stream (read returns -1) or an IOException ends
 		       // the loop.
 		       while((len = inputStream.read(buff))!=-1){  
 		          swapStream.write(buff, 0, len);
 		          sum+=len;
 		        } 

    	} catch (IOException e1) {
    		e1.printStackTrace();
    		Log.e("test", "error"+e1.toString());
    	}}else{
    		Log.e("test", "soket=="+"null");
    	}}
    	});
       t.start();
    }
    
    
    
}
