/*
 * Provides a reversible text encoding: each byte is XORed with KEY at the same position modulo its
 * length and written as two letters from a to p, one per 4-bit half. decode reverses both steps.
 * decodeWithPreffix applies decode only to strings that carry the classified prefix, and main
 * offers both directions from the command line.
 */
package com.zenronix.vds.util;

import java.util.ArrayList;
import java.util.List;

public class Encode {

	public static  int[] KEY = {0,0,0,0,0,0,0,0};
	public static final String PREFFIXENCODE = "classified";
	
	/**
	 * @param code
	 * 加密
	 * @return
	 */
	public static String encode(String code){
		String result = "";
		// getBytes here and new String in decode both use the platform default charset, so the
		// round trip holds only when both sides share it.
		byte[] psd = code.getBytes();
		for(int i=0;i<psd.length;i++){
			int tmp = psd[i]^KEY[i%KEY.length];
			// The high nibble comes first: a combined value 0x4B becomes 'e' (4) then 'l' (11).
			// The & 0xF also drops the sign extension of negative bytes.
			result += (char)(((tmp>>4)&0xF)+'a');
			result += (char)((tmp&0xF)+'a'); 
		}
		return result;
	}
	/**
	 * @param ciphertext 
	 * 解密
	 * @return
	 */
	public static String decode(String ciphertext){
		// An odd trailing character is ignored, since only length/2 pairs are read.
		int length = ciphertext.length()/2;
		char[] chars = ciphertext.toCharArray();
		byte[] d = new byte[length];
		for(int i=0;i<length;i++){
			int tmp = (chars[i*2]-'a')<<4;
			tmp = tmp | (chars[i*2+1]-'a');
			d[i] = (byte) (tmp^KEY[i%KEY.length]);
		}
		String result = new String(d);
		return result;
	}
		
	/**
	 * 判断初始字符串中是否带有classified前缀，如果有对其进行解密
	 * @param str
	 * @return
	 */
	public static String decodeWithPreffix(String str){
		// The prefix matches ignoring case, and the string must be longer than it, so a string
		// equal to the prefix alone is returned unchanged.
		if(str.length()>Encode.PREFFIXENCODE.length()&&str.substring(0,Encode.PREFFIXENCODE.length()).equalsIgnoreCase(Encode.PREFFIXENCODE)){
			return decode(str.substring(Encode.PREFFIXENCODE.length()));
		}
		return str;
	}
	
	public static byte charToByte(char c) { 
		// Returns the position among the uppercase hex digits, for example 'B' gives 11; a
		// character not found gives -1 cast to byte.
		return (byte) "0123456789ABCDEF".indexOf(c); 
	} 
	
	public static void main(String[] args){
		
		if(args.length<1) {
			System.out.println("need options :\n-e text to be encoded\n-d ciphertext to be decoded\n");
			System.exit(0);
		}
		List<String> texts = new ArrayList<String>();
		List<String> ciphertexts = new ArrayList<String>();
		int idx = 0;
		for(;idx<args.length;idx++)
		{
			if(args[idx].equals("-h"))
			{
				System.out.println("need options :\n-e text to be encoded\n-d ciphertext to be decoded\n");
				System.exit(0);			
			}
			// After -e or -d, each following argument that does not start with - joins that list,
			// so -e x y -d z encodes x and y and decodes z. Any other argument, or a flag with
			// nothing after it, prints the usage and exits.
			if(args[idx].equals("-e") && idx+1 < args.length)
			{
				idx++;
				texts.add(args[idx]);
				while(idx+1 < args.length && !args[idx+1].startsWith("-"))
				{
					idx++;
					texts.add(args[idx]);
				}
				continue;
			}
			if(args[idx].equals("-d") && idx+1 < args.length)
			{
				idx++;
				ciphertexts.add(args[idx]);
				while(idx+1 < args.length && !args[idx+1].startsWith("-"))
				{
					idx++;
					ciphertexts.add(args[idx]);
				}
				continue;
			}
			System.out.println("need options :\n-e text to be encoded\n-d ciphertext to be decoded\n");
			System.exit(0);			
		}
		// All encodings are printed before all decodings, whatever the order of the flags.
		if(texts.size()>0)
		{
			for(String text : texts)
			{
				String t = text;
				System.out.println("明文=["+t+"] 加密结果=["+encode(t)+"]");
			}
		}
		if(ciphertexts.size()>0)
		{
			for(String ciphertext : ciphertexts)
			{
				String t = ciphertext;
				System.out.println("密文=["+t+"] 解密结果=["+decode(t)+"]");
			}
		}
	}
}
