/*
 * Formats bytes and ints as text for logging and builds a fixed frame with two checksum bytes
 * appended. The hex helpers print each byte as two uppercase digits followed by a space, e.g.
 * {0x0A, 0xFF} gives "0A FF ".
 */
package com.selnelor.redfox.utils;

public class FormatUtils {
	public static String BytesToHexString(byte[] bytes){
		StringBuffer str = new StringBuffer();
		for(int i=0;i<bytes.length;i++){
			String s =Integer.toHexString(bytes[i]&0xff).toUpperCase();
			if(s.length()==1){
				s = "0"+s;
			}
			str.append(s+" ");
		}
		
		return str.toString();
	}
	/**
	 * The counter is incremented before the test, so i is the number of bytes printed, and every
	 * fourth byte is followed by two spaces instead of one.
	 */
	public static String BytesTo4HexString(byte[] bytes){
		StringBuffer str = new StringBuffer();
		for(int i=0;i<bytes.length;){
			String s =Integer.toHexString(bytes[i]&0xff).toUpperCase();;
			if(s.length()==1){
				s = "0"+s;
			}
			i++;
			if(0==i%4)
				str.append(s+"  ");
			else
				str.append(s+" ");
		}
		
		return str.toString();
	}
	public static byte[] onlineCheckFrame(){
		byte[] b = {(byte) 0x42,(byte) 0x54,(byte) 0x06,(byte) 0xF2};
		byte b1 = 0;
		byte b2 = 0;
		// A Fletcher-style pair: b1 is the running byte sum, b2 is the sum of the successive b1
		// values, and both wrap modulo 256.
		for(int i=0;i<b.length;i++){
			b1 = (byte) (b1 + b[i]);
			b2 = (byte) (b2 + b1);
		}
		byte[] res = {(byte) 0x42,(byte) 0x54,(byte) 0x06,(byte) 0xF2,b1,b2};
		return res;
	}
	public static int ByteToInt(byte in){
		return in&0xff;
	}
	/**
	 * Prints all 32 bits from the top bit down in groups of four, with "--" between the upper and
	 * lower halves, e.g. 5 gives "0000 0000 0000 0000--0000 0000 0000 0101".
	 */
	public static String toFullBinaryString(int num) {  
        char[] chs = new char[Integer.SIZE];  
        for (int i = 0; i < Integer.SIZE; i++) {  
            chs[Integer.SIZE - 1 - i] = (char) (((num >> i) & 1) + '0');  
        }  
        String temp = new String(chs);
        return new StringBuffer().append(temp.substring(0, 4)).append(" ").append(temp.substring(4, 8)).append(" ").append(temp.substring(8, 12)).append(" ").append(temp.substring(12, 16))
        		.append("--").append(temp.substring(16, 20)).append(" ").append(temp.substring(20, 24)).append(" ").append(temp.substring(24, 28)).append(" ").append(temp.substring(28, 32)).toString(); 
    }  

}
