/*
 * Wraps a bundled ffmpeg executable so other code can run common audio, video and image edits on
 * files. installFfmpeg copies the binary into the app cache directory and records its path in
 * mFfmpegInstallPath. Each editing method then builds a fresh argument list in the shared cmd
 * field, starting with that path and followed by ffmpeg options and file paths, and passes it to
 * processRunnable. processRunnable wraps the list in a ProcessBuilder and runs it on the calling
 * thread. installFfmpeg must be called first, or every command starts with a null path.
 */
package com.example.androidffmpeg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * An Activity that only sets its layout on creation; the editing methods can be called on any
 * instance, and each takes the Context to use for toasts and process setup.
 */
public class FfmpegAndroid extends Activity {
	/**
	 * The executable's location inside the cache directory; set by installFfmpeg.
	 */
	private File ffmpegFile;
	/**
	 * The argument list for the most recent command; each editing method replaces it before
	 * calling processRunnable, so concurrent calls on one instance would overwrite each other's
	 * list.
	 */
	private List<String> cmd;
	/**
	 * The executable path placed first in every command; it stays null until installFfmpeg runs.
	 */
	private String mFfmpegInstallPath;
	
	
@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
// Only sets the layout; ffmpeg is not installed here, so callers must invoke installFfmpeg
// themselves.
setContentView(R.layout.activity_main);
}

	
//images to video with input frame rate
public void imagesToVideoWithDuration(Context context, String duration,String image, String out_vid) {
    // The null check only shows a toast; the command is still built and run afterwards.
    if(context==null|image==null | out_vid==null){
	    Toast.makeText(context, "Need an input and output filepath!",Toast.LENGTH_SHORT).show();
	 }
    cmd = new LinkedList<String>();
    cmd.add(mFfmpegInstallPath);
    // Because -r comes before -i, it sets how many input images are read per second. For example,
    // "1" with ten images gives ten seconds of video.
    cmd.add("-r");
    cmd.add(duration); //input frame rate
    cmd.add("-y"); //overwrite
    cmd.add("-f");
    cmd.add("image2");
    cmd.add("-i");
    cmd.add(image);
    cmd.add("-vf");
    // Resamples the output to 25 fps and converts it to the yuv420p pixel format.
    cmd.add("fps=25,format=yuv420p");
    cmd.add(out_vid);
    processRunnable(context);
		
}



	
	public void concateAudio(Context context,String audio1, String audio2, String out_audio) {
		
		if(context==null|audio1==null | audio2==null | out_audio==null){
			
			 Toast.makeText(context, "Need an input and output filepath!",Toast.LENGTH_SHORT).show();

	    
	      
	    }

		        cmd = new LinkedList<String>();
		        cmd.add(mFfmpegInstallPath);
		       cmd.add("-y");
		        cmd.add("-i");
		         // Uses ffmpeg's concat: protocol, which joins the two paths with a pipe character
		         // and reads them as one continuous stream.
		         cmd.add("concat:"+audio1+"|"+audio2);
		        
		        
		        
		        // Stream copy writes the joined data without re-encoding, so both inputs need
		        // matching formats.
		        cmd.add("-c");
		        cmd.add("copy");
		        cmd.add(out_audio);
		       
		         processRunnable(context);
		}
	
	
	
//video to images
	public void videoToImages1(Context context, String vid_file, String out_vid_file) {
		
	    if(context==null|vid_file==null | out_vid_file==null){
		    Toast.makeText(context, "Need an input and output filepath!",Toast.LENGTH_SHORT).show();
		 }

	    if(context==null|vid_file==null | out_vid_file==null){
		   Toast.makeText(context, "Need an input and output filepath!",Toast.LENGTH_SHORT).show();
		 }
	    cmd = new LinkedList<String>();
        cmd.add(mFfmpegInstallPath);
		cmd.add("-y");
		        cmd.add("-i");
		        cmd.add(vid_file);
		        cmd.add("-t");
		        // Reads at most the first ten seconds of the input.
		        cmd.add("00:00:10");
		       
		        cmd.add("-f");
		        cmd.add("image2");
		        cmd.add("-vf");
		        // Writes 25 images per second of video into the output file name pattern.
		        cmd.add("fps=fps=25");
		        cmd.add(out_vid_file);
		       
		        processRunnable(context);
	}
	
	
	//runs the current command synchronously
	public void processRunnable(Context context){
		// The process is set up from the current cmd list, so this must follow building that list.
		ProcessRunnable runnable = createProcess(cmd, context);
        // run() is called directly rather than on a new thread, so the caller blocks until it
        // returns.
        runnable.run();
	}

	public ProcessRunnable createProcess(List<String> cmd,Context context){
		// The command list becomes the process's argument vector, with the executable path as
		// element zero.
		ProcessBuilder pb = new ProcessBuilder(cmd);
		ProcessRunnable runnable = new ProcessRunnable(pb, context);
        return runnable;
	}
	
	
	
//images to video
	public void imagesToVideo(Context context, String vid_file, String out_vid_file) {
		
	    if(context==null|vid_file==null | out_vid_file==null){
		    Toast.makeText(context, "Need an input and output filepath!",Toast.LENGTH_SHORT).show();
		 }

	    cmd = new LinkedList<String>();
	    cmd.add(mFfmpegInstallPath);
	    cmd.add("-y");
	    // Forces the image2 demuxer, so the input path is read as an image sequence pattern.
	    cmd.add("-f");
	    cmd.add("image2");
	    cmd.add("-i");
	    cmd.add(vid_file);
	    cmd.add(out_vid_file);
		processRunnable(context);
	}

	
//audio from video

	public void audioFromVideo(Context context, String vid_file, String wav_path) {
	    if(context==null|vid_file==null | wav_path==null){
		    Toast.makeText(context, "Need an input and output filepath!",Toast.LENGTH_SHORT).show();
		 }
	    cmd = new LinkedList<String>();
	    cmd.add(mFfmpegInstallPath);
	    cmd.add("-y");
	    cmd.add("-i");
	    cmd.add(vid_file);
	    // -vn drops the video stream, and the remaining audio is encoded with libmp3lame at 64
	    // kbit/s.
	    cmd.add("-vn");
        cmd.add("-acodec");
	    cmd.add("libmp3lame");
		cmd.add("-ab");
		cmd.add("64k");
	    cmd.add(wav_path);
		processRunnable(context);
	}
	
	
	
//video to images
	public void videoToImages(Context context, String vid_file, String out_images) {
	    // This variant has no null check and, unlike videoToImages1, no ten-second limit.
	    cmd = new LinkedList<String>();
	    cmd.add(mFfmpegInstallPath);
	    cmd.add("-y");
	    cmd.add("-i");
	    cmd.add(vid_file);
	    cmd.add("-f");
	    cmd.add("image2");
	    cmd.add("-vf");
	    // Extracts 15 frames per second into the output pattern.
	    cmd.add("fps=fps=15");
	    cmd.add(out_images);
	   
	    processRunnable(context);
	}

	
//audio to video
	public void videoFrmAud_Images(Context context, String input_vid, String input_aud,String out_file) {
		
	    if(context==null|input_aud==null | input_vid==null | out_file==null){
		    Toast.makeText(context, "Need an input and output filepath!",Toast.LENGTH_SHORT).show();
		 }

	    cmd = new LinkedList<String>();
	    cmd.add(mFfmpegInstallPath);
	    cmd.add("-y");
	    cmd.add("-i");
	    cmd.add(input_vid);
	    cmd.add("-i");
	    // The first input supplies the video and the second the audio. The audio is copied
	    // unchanged, while the video is encoded with ffmpeg's defaults for the output type.
	    cmd.add(input_aud); 
	    cmd.add("-acodec");
	    cmd.add("copy");
	    cmd.add(out_file);
		processRunnable(context);
	}
	
//install ffmpg
	public void installFfmpeg(Context context) {

		// The binary lives at a fixed name in the cache directory, so repeated calls reuse the
		// same file.
		ffmpegFile = new File(context.getCacheDir(), "ffmpeg");
		mFfmpegInstallPath = ffmpegFile.toString();
		// The copy from the raw resource happens only when no file exists yet. An existing file is
		// kept as it is.
		if (!ffmpegFile.exists()){
			try {
				ffmpegFile.createNewFile();
			} catch (IOException e) {
				// A failure to create the empty file is only logged, and the install step still
				// runs.
				Log.e("Install io exception>>>>>>>>>>", e.toString());

			}
			// Hands the raw ffmpeg resource and the target file to Utils.installBinaryFromRaw to
			// fill the file.
			Utils.installBinaryFromRaw(context, com.example.androidffmpeg.R.raw.ffmpeg,  ffmpegFile);
		}
		// The executable bit is set on every call, including when the file already existed.
		ffmpegFile.setExecutable(true);
	}

	public void watermark(Context context,String input,String logo, String output){
		
		 if(context==null|input==null | logo==null | output==null){
	      
		    Toast.makeText(context, "Need an input and output filepath!",Toast.LENGTH_SHORT).show();
		    
		    
	      
	      
	    }
		 
		 
		 cmd = new LinkedList<String>();
		 cmd.add(mFfmpegInstallPath);
		 cmd.add("-y");
		 cmd.add("-i");
		 cmd.add(input);
		 cmd.add("-vf");
		 // The movie filter loads the logo as a second video source inside the filter graph and
		 // overlays it 10 pixels from the top-left corner. The logo path is inserted as-is into
		 // the filter text.
		 cmd.add("movie=" + logo + " [watermark]; [in][watermark] overlay=10:10 [out]");
		 cmd.add(output);
		 processRunnable(context);
	}
	
	
	
	public void scaleImage(Context context,String input,String output){
		 
		 cmd = new LinkedList<String>();
		 cmd.add(mFfmpegInstallPath);
		 cmd.add("-y");
		 cmd.add("-i");
		 cmd.add(input);
		 cmd.add("-vf");
		 // Scales to a fixed 320x240 whatever the input's aspect ratio.
		 cmd.add("scale=320:240");
		 cmd.add(output);
		 
		 processRunnable(context);
	}
		
	
//trimAudio
public void trimAudio(Context context,String input_aud, int start, int end, String output)
{
	    if(context==null|input_aud==null | output==null){
	      
		    Toast.makeText(context, "Need an input and output filepath!",Toast.LENGTH_SHORT).show();
	      
	    }

	    cmd = new LinkedList<String>();
	    cmd.add(mFfmpegInstallPath);
	    cmd.add("-y");
	    cmd.add("-i");
	    cmd.add(input_aud);
        cmd.add("-acodec");
	    cmd.add("copy");
	    // -ss and -t follow -i, so they apply to the output: start at start seconds and keep end
	    // minus start seconds.
	    cmd.add("-ss");
	    cmd.add(getDurationString(start));
	    cmd.add("-t");
	    cmd.add(difference(start, end));
	  
	    // -async 1 adjusts only the start of the audio timestamps to keep it in sync.
	    cmd.add("-async");
	    cmd.add("1");
	    cmd.add(output);
	   
	    processRunnable(context);
	

}
	

//audio conversion
public void audio_conversion(Context context,String input_m4a, String output)
{
	    if(context==null|input_m4a==null | output==null){
	      
		    Toast.makeText(context, "Need an input and output filepath!",Toast.LENGTH_SHORT).show();
	      
	    }

	    cmd = new LinkedList<String>();
	    cmd.add(mFfmpegInstallPath);
	    cmd.add("-y");
	    cmd.add("-i");
	    cmd.add(input_m4a);
	    cmd.add("-acodec");
	    // Re-encodes to MP3 with 2 channels at 256 kbit/s.
	    cmd.add("mp3");   
	    cmd.add("-ac");
	    cmd.add("2");  
	    cmd.add("-ab");
	    cmd.add("256k");
	    cmd.add(output);
	    processRunnable(context);
	   
	   
	
}	

//rotate....
public void rotateVideo(Context context,String input_vid, String output_vid) {

			   if(context==null|input_vid==null | output_vid==null){
				      
				    Toast.makeText(context, "Need an input and output filepath!",Toast.LENGTH_SHORT).show();
				      
				    }
		
			       cmd = new LinkedList<String>();
			       cmd.add(mFfmpegInstallPath);
			       cmd.add("-y");
			       cmd.add("-i");
			       cmd.add(input_vid);
		           cmd.add("-vf");
		           // vflip mirrors the frames top to bottom; the output is set to 30 fps and the
		           // audio is copied.
		           cmd.add("vflip");
		           cmd.add("-r");
		           cmd.add("30");
		           // -strict experimental lets ffmpeg use encoders it marks as experimental.
		           cmd.add("-strict");
		           cmd.add("experimental");
		           cmd.add("-acodec");
		           cmd.add("copy");
		           cmd.add(output_vid);
		             
		           processRunnable(context);
		}



public void audioMixing(Context context,String audio1, String audio2, String out_audio) {
	//ffmpeg -i audio1.mp3 -i audio2.mp3 -filter_complex amerge -c:a libmp3lame -q:a 4 outputfile.mp3

	    if(context==null|audio1==null | audio2==null | out_audio==null){
		    Toast.makeText(context, "Need an input and output filepath!",Toast.LENGTH_SHORT).show();
		 }
	    
	    
	    cmd = new LinkedList<String>();
	    cmd.add(mFfmpegInstallPath);
	    cmd.add("-y");
	    cmd.add("-i");
	    cmd.add(audio1);
	    cmd.add("-i");
	    cmd.add(audio2);
	    cmd.add("-filter_complex");
	    // amerge joins the channels of both inputs into one multichannel stream rather than adding
	    // them together. The result is encoded with libmp3lame at VBR quality 4.
	    cmd.add("amerge");
	    cmd.add("-c:a");
	    cmd.add("libmp3lame");
	    cmd.add("-q:a");
	    cmd.add("4");
	    cmd.add(out_audio);
	    processRunnable(context);
	   
	
}
	
//trimVideo
public void trimVideo(Context context, String filenameIp, int start, int end,String filenameOp) {
			
			    cmd = new LinkedList<String>();
			    cmd.add(mFfmpegInstallPath);
			    cmd.add("-y");
			    cmd.add("-i");
			    cmd.add(filenameIp);
			    cmd.add("-ss");
			    // The trailing ".0" adds fractional seconds, so a start of 65 becomes
			    // "00:01:05.0".
			    cmd.add(getDurationString(start) + ".0");
			    cmd.add("-t");
			    cmd.add(difference(start, end) + ".0");
			  
			    cmd.add("-async");
			    cmd.add("1");
			    cmd.add("-acodec");
		        cmd.add("copy");
		        // Both audio and video are stream-copied, so the cut is made without re-encoding.
		        cmd.add("-vcodec");
		        cmd.add("copy");
			    cmd.add(filenameOp);
			    processRunnable(context);
	
	
}
	
//algos----------------v
	private String difference(int start, int end) {
		// When end is less than start, the length falls back to zero. For example, (80, 20) gives
		// "00:00:00" and (10, 75) gives 65 seconds, or "00:01:05".
		int val = 0;
		if (start <= end) {
			val = end - start;
		}
		return getDurationString(val);
	}

	private String getDurationString(int seconds) {

		// Splits whole seconds into h:m:s. For example, 3725 gives 3725/3600=1 hour,
		// (3725%3600)/60=125/60=2 minutes and 3725%60=5 seconds, which becomes "01:02:05".
		int hours = seconds / 3600;
		int minutes = ((seconds % 3600) / 60);
		int secs = (seconds % 60);

		return twoDigitString(hours) + ":" + twoDigitString(minutes) + ":"
				+ twoDigitString(secs);
	}

	private String twoDigitString(int number) {

		if (number == 0) {
			return "00";
		}

		// Single-digit values get a leading zero, so 7 becomes "07". Values of 10 and up are
		// returned unchanged, so 123 hours stays "123".
		if (number / 10 == 0) {
			return "0" + number;
		}

		return String.valueOf(number);
	}
//algos------------------^
	
	
	
//watermark at position
public void watermark(Context context,String input,String logo, String output, String position){
		
		 if(context==null|input==null | logo==null | output==null){
	      
		    Toast.makeText(context, "Need an input and output filepath!",Toast.LENGTH_SHORT).show();
		    
		    
	      
	      
	    }
		 
		//1: center
		if(position.equals("center")){
			 cmd = new LinkedList<String>();
			 cmd.add(mFfmpegInstallPath);
			 cmd.add("-y");
			 cmd.add("-i");
			 cmd.add(input);
			 // The centre case passes the logo as a second input and uses filter_complex, where
			 // overlay_w and overlay_h are the logo's size. This centres it as
			 // main_w/2-overlay_w/2 and main_h/2-overlay_h/2.
			 cmd.add("-i");
			 cmd.add(logo);
			 cmd.add("-filter_complex");
			 cmd.add("overlay=main_w/2-overlay_w/2:main_h/2-overlay_h/2");
			 cmd.add(output);
			 processRunnable(context);
		}
		
		
		//2: top-left
		else if(position.equals("top-left")){
			cmd = new LinkedList<String>();
			 cmd.add(mFfmpegInstallPath);
			 cmd.add("-y");
			 cmd.add("-i");
			 cmd.add(input);
			 cmd.add("-vf");
			 cmd.add("movie=" + logo + " [watermark]; [in][watermark] overlay=10:10 [out]");
			 cmd.add(output);
			 processRunnable(context);
			
		}
		
		
		//3: top-right
		else if(position.equals("top-right")){
		    cmd = new LinkedList<String>();
			 cmd.add(mFfmpegInstallPath);
			 cmd.add("-y");
			 cmd.add("-i");
			 cmd.add(input);
			 cmd.add("-vf");
			 // The x offset main_w-overlay_w-10 puts the logo's right edge 10 pixels from the
			 // right of the frame.
			 cmd.add("movie=" + logo + " [watermark]; [in][watermark] overlay=main_w-overlay_w-10:10 [out]");
			 cmd.add(output);
			 processRunnable(context);
		}
		
		//4:bottom-left
		else if(position.equals("bottom-left")){
		
			cmd = new LinkedList<String>();
			 cmd.add(mFfmpegInstallPath);
			 cmd.add("-y");
			 cmd.add("-i");
			 cmd.add(input);
			 cmd.add("-vf");
			 // The y offset main_h-overlay_h-10 puts the logo's bottom edge 10 pixels above the
			 // bottom of the frame.
			 cmd.add("movie=" + logo + " [watermark]; [in][watermark] overlay=10:main_h-overlay_h-10 [out]");
			 cmd.add(output);
			 processRunnable(context);
		}
		
	//5:bottom-right
			else if(position.equals("bottom-right")){
			
				  cmd = new LinkedList<String>();
				 cmd.add(mFfmpegInstallPath);
				 cmd.add("-y");
				 cmd.add("-i");
				 cmd.add(input);
				 cmd.add("-vf");
				 cmd.add("movie=" + logo + " [watermark]; [in][watermark] overlay=main_w-overlay_w-10:main_h-overlay_h-10 [out]");
				 cmd.add(output);
				 processRunnable(context);
			}
	}
public void vid_imge_frmerate(Context context,String vid_file, String output_vid) 
{

	    if(context==null|vid_file==null | output_vid==null){
		      
		    Toast.makeText(context, "Need an input and output filepath!",Toast.LENGTH_SHORT).show();
		      
		    }
		    cmd = new LinkedList<String>();
		    cmd.add(mFfmpegInstallPath);
		    cmd.add("-y");
		    cmd.add("-i");
		    cmd.add(vid_file);
		    // Stops after 300 output frames; the output format follows the output path's
		    // extension.
		    cmd.add("-vframes");
		    cmd.add("300");
		   
		    cmd.add("-ss");
		    // getDurationString(0) gives "00:00:00", so with ".0" added the output starts at the
		    // beginning.
		    cmd.add(getDurationString(0) + ".0");
		    cmd.add(output_vid);
                    
		    processRunnable(context);

}


public void sample_imge_frmerate(Context context,String vid_file, String output_vid) 
{

	    if(context==null|vid_file==null | output_vid==null){
		      
		    Toast.makeText(context, "Need an input and output filepath!",Toast.LENGTH_SHORT).show();
		      
		    }
		    cmd = new LinkedList<String>();
		    cmd.add(mFfmpegInstallPath);
		    cmd.add("-y");
		    cmd.add("-i");
		    cmd.add(vid_file);
		    cmd.add("-r");
		    cmd.add("20");
		    cmd.add("-s");
		    // cga is ffmpeg's named frame size of 320x200. It is applied together with an output
		    // rate of 20 fps.
		    cmd.add("cga");
		    cmd.add("-vframes");
		    cmd.add("300");
		    cmd.add("-ss");
		    cmd.add(getDurationString(0) + ".0");
		    cmd.add(output_vid);
                    
		    processRunnable(context);

}

public void trimAudioFrmVideo(Context context,String vid_file, int start, int end, String aud_file)
{
	
	    if(context==null|vid_file==null | aud_file==null){
		
			 Toast.makeText(context, "Need an input and output filepath!",Toast.LENGTH_SHORT).show();

			    
			    
			      
			      
	    }
	    
	    cmd = new LinkedList<String>();
	    cmd.add(mFfmpegInstallPath);
	    cmd.add("-y");
	    cmd.add("-i");
	    cmd.add(vid_file);
	    cmd.add("-ss");
	    // Seeks to start seconds and keeps end minus start seconds, then drops video with -vn. The
	    // audio is encoded as 64 kbit/s MP3.
	    cmd.add(getDurationString(start) + ".0");
		 cmd.add("-t");
		cmd.add(difference(start, end) + ".0");
		
		
	    cmd.add("-vn");
        cmd.add("-acodec");
	    cmd.add("libmp3lame");
		cmd.add("-ab");
		cmd.add("64k");
	    cmd.add(aud_file);
	    
	   processRunnable(context);
	    
	   
	    
	}

public void videoGallery(Context context, String input1,String input2,String input3,String input4,String output){
	/*
	ffmpeg
-i images/1.jpg
-i images/2.jpg
-i images/3.jpg
-i images/4.jpg
-filter_complex "nullsrc=size=640x480 [base];
     [0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft];
     [1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright];
     [2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft];
     [3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright];
     [base][upperleft] overlay=shortest=1 [tmp1];
     [tmp1][upperright] overlay=shortest=1:x=320 [tmp2];
     [tmp2][lowerleft] overlay=shortest=1:y=240 [tmp3];
     [tmp3][lowerright] overlay=shortest=1:x=320:y=240"
-shortest
output.mp4
*/
	 if(context==null|input1==null | output==null | input2==null | input3==null | input4==null){
	      
		    Toast.makeText(context, "Need an input and output filepath!",Toast.LENGTH_SHORT).show();
		    
		    
	      
	      
	    }
	   
	    
	    cmd = new LinkedList<String>();
	    cmd.add(mFfmpegInstallPath);
	    cmd.add("-y"); 
	    cmd.add("-i");
	    cmd.add(input1);
	    cmd.add("-i");
	    cmd.add(input2);
	    cmd.add("-i");
	    cmd.add(input3);
	    cmd.add("-i");
	    cmd.add(input4);
	    cmd.add("-filter_complex");
	    // Builds a 640x480 blank base and scales each input to a 320x240 quadrant. It overlays
	    // them in turn at (0,0), (320,0), (0,240) and (320,240), and shortest=1 ends each overlay
	    // with its shorter stream.
	    cmd.add("nullsrc=size=640x480 [base];[0:v] setpts=PTS-STARTPTS, scale=320x240 [upperleft];[1:v] setpts=PTS-STARTPTS, scale=320x240 [upperright];[2:v] setpts=PTS-STARTPTS, scale=320x240 [lowerleft];[3:v] setpts=PTS-STARTPTS, scale=320x240 [lowerright];[base][upperleft] overlay=shortest=1 [tmp1];[tmp1][upperright] overlay=shortest=1:x=320 [tmp2];[tmp2][lowerleft] overlay=shortest=1:y=240 [tmp3];[tmp3][lowerright] overlay=shortest=1:x=320:y=240");
	    // -shortest ends the output when the shortest input stream ends.
	    cmd.add("-shortest");
	    cmd.add(output);
	    processRunnable(context);
	    
	}


}
