package com.jalnelin.mylibrary.ticket.air;

import android.annotation.SuppressLint;

import com.jalnelin.mylibrary.printer.BluetoothPrinter;
import com.jalnelin.mylibrary.printer.FontDefine;
import com.jalnelin.mylibrary.printer.Printer;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a ticket printout from '|'-separated fixed-width lines. The parse methods must run in
 * PrintData's order, because each one moves index past its block and the blank lines after it.
 */
public class PrintTiket {
	int index=0;
	String []msg;
	List<String> aHeader;
	List<String> aBody;
	List<String> aFooter;
	
	PrintTiket(String value){
		// The pipe is escaped because split takes a regex.
		msg = value.split("\\|");		

		aHeader = new ArrayList<String>();
		aFooter = new ArrayList<String>();
		aBody = new ArrayList<String>();
	}

	void PrintData(){
		parseTitle();
		parseAirplane();
		parseSchedule();
		parseNamaBiaya();
		parseFooter();
		
		int size=0;
		List<byte[]> body = new ArrayList<byte[]>();
		byte[] tmp;
		for(int i=0;i<aHeader.size();i++){
			tmp = Printer.printfont(got(aHeader.get(i)), FontDefine.FONT_24PX_HEIGHT, Printer.Align_CENTER, (byte) 0x1A);
			body.add(tmp);
			size+=tmp.length;
		}
		for(int i=0;i<aBody.size();i++){
			tmp= Printer.printfont(got(aBody.get(i)), FontDefine.FONT_24PX, Printer.Align_LEFT, (byte) 0x1A);
			body.add(tmp);
			size+=tmp.length;
		}
		for(int i=0;i<aFooter.size();i++) {
			tmp= Printer.printfont(got(aFooter.get(i)), FontDefine.FONT_24PX, Printer.Align_CENTER, (byte) 0x1A);
			body.add(tmp);
			size+=tmp.length;
		}		
		// size is the sum of all chunk lengths, so one buffer holds every line in order for a
		// single send.
		int offset=0;
		byte [] buffer	= new byte[size];
		for(int i=0;i<body.size();i++){
			System.arraycopy(body.get(i), 0, buffer, offset, body.get(i).length);									
			offset+=body.get(i).length;			
		}
		BluetoothPrinter.send(buffer);		
	}
	
	// the printer gets a single space instead of an empty line
	@SuppressLint("NewApi")
	String got(String text) {
		return text.isEmpty() ? " " : text;
	}

	void parseTitle(){
		String c = msg[index].trim();
		// The title line needs at least 17 characters after trimming, or substring throws.
		aHeader.add(c.substring(0,16).trim());
		aHeader.add(c.substring(17).trim());
		aBody.add("");
		skipWhiteSpace();		
	}
	
	void parseAirplane(){
		// The airline line is split at column 38, so it must be at least 38 characters long after
		// trimming.
		aBody.add(msg[index].trim().substring(0,38).trim());
		aBody.add(msg[index].trim().substring(38).trim());
		aBody.add("");
		skipWhiteSpace();
	}

	@SuppressLint("NewApi")
	void parseSchedule(){
		String tmp="";
		boolean split=false;
		// Labels follow leg position, so at most four legs fit.
		String[] w = {"KEBERANGKATAN","TRANSIT","KEDATANGAN","TRANSIT"}; 
		int i=0;
		while(true){
			if(index >= msg.length || msg[index].trim().isEmpty())
				break;
			String c = msg[index].trim();
			aBody.add(w[i]);	
			aBody.add("AIRLINE CODE : "+ c.substring(0, 12).trim());
			aBody.add("ORIGINATION  : "+ c.substring(12, 17).trim());
			aBody.add("DESTINATION  : "+ c.substring(18, 23).trim());
			// Transit legs (the second and fourth) split their date at '-' onto two lines. tmp
			// keeps the unsplit text of the last such leg.
			if(i==1 || i==3){
				tmp = "TANGGAL      : "+ c.substring(24);
				String [] dateParts = c.substring(24).split("-");
				split = dateParts.length > 1;
				if(dateParts.length > 1){
					aBody.add("TANGGAL      : "+ dateParts[0]);
					aBody.add("               "+ dateParts[1]);
				}
				else
					aBody.add("TANGGAL      : "+ c.substring(24));
			}
			else
				aBody.add("TANGGAL      : "+ c.substring(24));
			aBody.add("");
			i++;
			index++;
		}
		// two legs: the second one is the arrival, shown with its full date on one line
		if(i==2 && split){
			// A split date made the second leg's block seven entries: label, three fields, two
			// date lines and a blank. These replace the split date with tmp, relabel the block,
			// and drop the continuation line.
			aBody.set(aBody.size()-3, tmp);
			aBody.set(aBody.size()-7, "KEDATANGAN");
			aBody.remove(aBody.size()-2);
		}
		else if(i==2)
			aBody.set(aBody.size()-6, "KEDATANGAN");
		skipWhiteSpace();
	}
	
	@SuppressLint("NewApi")
	void parseNamaBiaya() {
		// The first line of this block is skipped unread.
		index++;
		List<String> aNama = new ArrayList<String>();
		List<String> aBiaya = new ArrayList<String>();
		while(true){
			if(index >= msg.length || msg[index].trim().isEmpty())
				break;
			String c = msg[index];
			if(c.length() > 38){
				if(!c.substring(0, 38).trim().isEmpty())
					aNama.add(c.substring(0, 38).trim());
			}
			else
				aNama.add(c.trim());
			if(c.length() > 38){
				String w = c.substring(38).trim();
				// Keeps the first 12 characters, then " :", then everything from column 14. For
				// example, "ABCDEFGHIJKL--XYZ" becomes "ABCDEFGHIJKL :XYZ". w needs at least 14
				// characters.
				aBiaya.add(w.substring(0, 12) + " :"+w.substring(14));
			}
			index++;
		}

		skipWhiteSpace();
		
		// Fees are printed before names, even though they are read interleaved.
		for(int i=0;i<aBiaya.size();i++){
			aBody.add(aBiaya.get(i));
		}
		aBody.add("");
		aBody.add("NAMA PENUMPANG");
		for(int i=0;i<aNama.size();i++){
			aBody.add(aNama.get(i));
		}
	}
	
	@SuppressLint("NewApi")
	void parseFooter(){
		String footer="";
		while(true){
			if(index >= msg.length || msg[index].trim().isEmpty())
				break;			
			String c = msg[index];
			// A line starting with "119" adds a call-center block to the body, and the rest of
			// that line joins the footer text. Other lines are appended with no separating space.
			if(c.substring(0, 3).equals("119")){
				aBody.add("");						
				aBody.add("CALL CENTER  : 119");						
				aBody.add("");
				footer += c.substring(3).trim() +" ";				
			}
			else
				footer +=c.trim();
			index++;
		}
		
		String[] w = justifyLeft(Printer.RECEIPT_WIDTH,footer).split("\n");
		for(int i=0;i<w.length;i++)
			aFooter.add(w[i].trim());
		aFooter.add("");
		aFooter.add("");
	}
	
	@SuppressLint("NewApi")
	void skipWhiteSpace(){
		index++;
		while(index < msg.length && msg[index].trim().isEmpty())
			index++;		
	}
	
	/**
	 * Wraps text at width by turning the last space of an overlong line into a newline, or
	 * inserting one when the line has no space. For example, width 5 and "ab cdefgh" give
	 * "ab\ncdefg\nh".
	 */
	String justifyLeft(int width,String st) {
		StringBuffer buf = new StringBuffer(st);

		int lastspace = -1; // index of the most recently seen space
		int linestart = 0; // line start index in the buffer

		for (int i = 0; i < buf.length(); i++) {
			// remember the most recent word break, i.e. space, to break the line there
			if (buf.charAt(i) == ' ') {
				lastspace = i;
			}

			// an existing newline starts a new line
			if (buf.charAt(i) == '\n') {
				lastspace = -1; // reset on existing newline
				linestart = i + 1;
			}

			// too many characters for the line so add one newline to the buffer
			if (i > linestart + width - 1) {
				if (lastspace != -1) {
					buf.setCharAt(lastspace, '\n');
					linestart = lastspace + 1;
					lastspace = -1;

				} else {
					buf.insert(i, '\n');
					linestart = i + 1;
				}
			}
		}
		return buf.toString();
	}
}
