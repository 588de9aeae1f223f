/*
 * Lets the user pick images through a multiple-pick intent, keeps the paths that decode to a
 * bitmap and lists them in a grid. When Next is pressed, a background task writes each kept image
 * as a numbered PNG in a temp folder on external storage, rotated by its EXIF tag and scaled to
 * the screen size, then starts SlideShow with the paths. The static valid_paths list is the shared
 * state: onActivityResult fills it, onClick checks it, and the task reads it. Screen width and
 * height are read once in onCreate and set both the layout sizes and the output size. Pressing
 * back shows a loaded interstitial ad and deletes the temp folder.
 */
package com.evnonex.VideoSlideShow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SecondActivity extends Activity implements View.OnClickListener {
	String[] all_path,all_path1;
	/**
	 * Created empty in onCreate and only appended to after that, so it holds every decodable pick
	 * made since the activity was created.
	 */
	static ArrayList<String> valid_paths;
	GridView gridGallery;
	Handler handler;
	GalleryAdapter adapter;
	public static ViewSwitcher viewSwitcher;
	ImageLoader imageLoader;
	ImageView imgSinglePick;
	private Button next,gallery,back,instagram;
	public static RelativeLayout relativelayout1,relativelayout2;
	String action;
	private int currentApiVersion;
	Display display;
	/**
	 * Screen size in pixels from the default display. Width selects the padding and margin
	 * buckets, and both values are the target size for each written image.
	 */
	private int height,width;
 	private DisplayMetrics metrics;
 	private InterstitialAd interstitial;
 	private File storageDir;
 	String outputFile;
 	/**
 	 * Rotation in degrees of the image that convertBitmaptoFile processed last: 0, 90, 180 or 270.
 	 */
 	public static float Orientation=0;
	private File f;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// Creates the temp folder, including the missing Slidegram parent, before any image file
		// is created in it.
		outputFile=Environment.getExternalStorageDirectory().toString()+"/Slidegram/temp";
		new File(outputFile).mkdirs();
		// The ad is loaded here so that onBackPressed can show it once isLoaded reports it ready.
		AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        currentApiVersion=android.os.Build.VERSION.SDK_INT;
        display = getWindowManager().getDefaultDisplay(); 
		
		height=display.getHeight();
		 width=display.getWidth();
		valid_paths=new ArrayList<String>();
		
		
		viewSwitcher=(ViewSwitcher) findViewById(R.id.viewSwitcher);
		setswitcherpadding(width);
		relativelayout1=(RelativeLayout) findViewById(R.id.relativelayout1);
		RelativeLayout.LayoutParams head_params = (RelativeLayout.LayoutParams) relativelayout1.getLayoutParams();
		
	        // The margin is set on the existing params object in place. For example, a 720 pixel
	        // wide screen gets a top margin of 14.
	        head_params.topMargin = getmargintop(width);
	     
		
		
		
		// initImageLoader must run before init, because init hands imageLoader to the
		// GalleryAdapter.
		initImageLoader();
		init();
	}
 	/**
 	 * Configures the singleton ImageLoader. Images are cached on disc, stretched to fit their
 	 * views exactly, decoded as RGB_565 at two bytes per pixel, and held in memory only through
 	 * weak references.
 	 */
 	private void initImageLoader()
	{
		// cache config
		DisplayImageOptions defaultOption = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this)
			.defaultDisplayImageOptions(defaultOption)
			.memoryCache(new WeakMemoryCache());
		ImageLoaderConfiguration configuration = config.build();

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
	}
 	/**
 	 * Wires the grid to a single-pick GalleryAdapter and the three buttons to onClick. Child 1 of
 	 * the switcher stays shown until images are picked.
 	 */
 	private void init() {
		handler = new Handler();
		gridGallery = (GridView) findViewById(R.id.gridGallery);
		gridGallery.setFastScrollEnabled(true);
		adapter = new GalleryAdapter(getApplicationContext(), imageLoader);
		adapter.setMultiplePick(false);
		gridGallery.setAdapter(adapter);
		
		gallery = (Button) findViewById(R.id.gallery);
		back=(Button) findViewById(R.id.back);
		next=(Button) findViewById(R.id.next);
		back.setOnClickListener(this);
		next.setOnClickListener(this);
		gallery.setOnClickListener(this);
		viewSwitcher.setDisplayedChild(1);
		imgSinglePick=(ImageView) findViewById(R.id.imgSinglePick);
	}
	@Override
	public void onBackPressed() {
		// The ad is shown only if it has finished loading. Either way, the temp folder is cleared
		// before the activity closes.
		if(interstitial.isLoaded())

			interstitial.show();
		storageDir = Environment.getExternalStorageDirectory(); 
		
		String tempFolder = storageDir + "/Slidegram/temp";
		deleteDir(new File(tempFolder));
		super.onBackPressed();
	}

	/**
	 * Deletes each direct entry of dir, tells the media scanner about it, then deletes dir itself.
	 * On a path that is not a directory, only the final delete runs.
	 */
	private boolean deleteDir(File dir) {
		
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				File file = new File(dir, children[i]);
				file.delete();

				// Above JELLY_BEAN_MR2, each deleted file is both scanned and broadcast so the
				// media store drops it.
				if (currentApiVersion>android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {

					MediaScannerConnection.scanFile(this,
							new String[] { file.toString() }, null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path,
										Uri uri) {
									Log.i("ExternalStorage", "Scanned " + path
											+ ":");
									Log.i("ExternalStorage", "-> uri=" + uri);
								}
							});

					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(file);
					mediaScanIntent.setData(contentUri);
					sendBroadcast(mediaScanIntent);
				}

			}

			dir.delete();

			// At or below JELLY_BEAN_MR2, a single MEDIA_MOUNTED broadcast rescans the whole
			// external storage instead of one folder.
			if (currentApiVersion<=android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://"
								+ Environment.getExternalStorageDirectory())));
			else {

				Intent mediaScanIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				File f = new File(dir.toString());
				Uri contentUri = Uri.fromFile(f);
				mediaScanIntent.setData(contentUri);
				sendBroadcast(mediaScanIntent);
			}

		}

		return dir.delete();

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 200 is the request code used when the gallery button starts the pick.
		if (requestCode == 200 && resultCode == RESULT_OK) {
	           
			 Bitmap unscaledBitmap = null;
			 all_path = data.getStringArrayExtra("all_path");
			 
		        ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();
			  // keep only the paths that decode to a bitmap
			  for (String string : all_path) {
				 
					// Each path is fully decoded only to test it. The bitmap is not kept, and the
					// next pass overwrites the reference.
					unscaledBitmap = convertBitmap(string);
					
				
				 if(unscaledBitmap!=null){
			    valid_paths.add(string);
				 }
				 
				
				}
			  // The grid is rebuilt from every entry in valid_paths, not just this pick, so images
			  // from earlier picks stay listed.
			  for (int i = 0; i < valid_paths.size(); i++) {
				  CustomGallery item = new CustomGallery(); 
                  item.sdcardPath   = valid_paths.get(i);
                 
                  dataT.add(item);
                  
				}
			  // Switches from child 1, set in init, to child 0 before the adapter contents are
			  // replaced.
			  viewSwitcher.setDisplayedChild(0);
			  adapter.clear();
			  adapter.addAll(dataT);
	    }
	}

	/**
	 * Chooses vertical padding by screen width bucket. For example, width 600 falls in 481 to 720
	 * and gets 30 above and below, while any width over 720 gets 60 above and none below.
	 */
	private void setswitcherpadding(int width) {
		if(width<=240)
        {
        	viewSwitcher.setPadding(0, 5, 0, 5);
        }
        else if(width>240 && width<=320)
        {
        	viewSwitcher.setPadding(0, 10, 0, 10);
        }
        else if(width>320 && width<=480)
        {
        	
        	viewSwitcher.setPadding(0, 20, 0, 20);
        }
        else if(width>480 && width<=720)
        {
        	
        	viewSwitcher.setPadding(0, 30, 0, 30);
        }
        else if(width>720 )
        {
        	
        	viewSwitcher.setPadding(0, 60, 0, 0);

        }
	}
	/**
	 * Maps screen width to a top margin in pixels. Up to 320 gives 4, up to 480 gives 8 and up to
	 * 720 gives 14. Exactly 800 gives 20, and any other width over 720, such as 1080, gives 18.
	 */
	private int getmargintop(int width) {
		int topmargin=0;
		if(width<=240)
        {
			topmargin=4;
			
        }
        else if(width>240 && width<=320)
        {
        
        	topmargin=4;
        }
        else if(width>320 && width<=480)
        {
        	topmargin=8;
        }
        else if(width>480 && width<=720)
        {
        	topmargin=14;
        }
        else if(width>720 && width!=800)
        {
        	topmargin=18;
        }
        else if(width==800 )
        {
        	topmargin=20;
        }
		return topmargin;
		
	}
	@Override
	public void onClick(View v) {

		Intent i;
		switch(v.getId())
		{
		case R.id.back:
			
			
			// Calls the Activity implementation directly, so this button skips the ad and the
			// temp-folder cleanup in this class's onBackPressed.
			super.onBackPressed();
			break;		
		case R.id.next:

			if(valid_paths.size()!=0)
            {
				new FfmpegTask().execute();
            }
            else
            {
            	Toast.makeText(getApplicationContext(), "didnt select valid images", Toast.LENGTH_SHORT).show();
            }
			break;	

		case R.id.gallery:
			// Request code 200 routes the result to onActivityResult.
			i = new Intent(Action.ACTION_MULTIPLE_PICK);
        	startActivityForResult(i, 200);


			break;
			
	}
	
	
		
	}
	
	/**
	 * Maps the EXIF orientation tag to clockwise degrees. Normal, mirrored or missing tags give 0,
	 * and so does any read error.
	 */
	private float getImageOrientation(String selectedImagePath ){     
        
		 float rotate=0;
		    try {
		        
		        ExifInterface exif = new ExifInterface(selectedImagePath);
		        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		         if ( orientation == ExifInterface.ORIENTATION_ROTATE_90 ){

			          rotate = 90; 

			         }
			         else if ( orientation == ExifInterface.ORIENTATION_ROTATE_180 ){
			          
			          rotate = 180;

			         }
			         else if ( orientation == ExifInterface.ORIENTATION_ROTATE_270 ){ 
			          
			          rotate = 270;

			         }

		    } catch (IOException e) {
		        e.printStackTrace();
		        
		    }
		
		    return rotate;
	
	}
	
	/**
	 * Runs convertBitmaptoFile off the UI thread behind a progress dialog, then opens SlideShow
	 * after the loop ends.
	 */
	private class FfmpegTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog;
		private String path;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The back key can dismiss the dialog but a touch outside cannot. Dismissing it does
			// not stop the background work.
			dialog = ProgressDialog.show(SecondActivity.this, "Loading pics",
					"Please wait.");
			dialog.setCanceledOnTouchOutside(false);
			dialog.setIndeterminate(false);
			dialog.setCancelable(true);
			dialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			
			 convertBitmaptoFile();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			dialog.dismiss();
			
			Intent start_intent = new Intent(SecondActivity.this,
					SlideShow.class);
			// Passes the valid paths of every pick, the ones written to disk.
			start_intent.putExtra("selectedItems", valid_paths.toArray(new String[valid_paths.size()]));
			startActivity(start_intent);

		}

	}
	/**
	 * Writes one PNG per valid path, numbered from 1, so the third path goes to
	 * Slidegram/temp/image3.png. Each pass decodes the image, rotates it by its EXIF tag, scales
	 * it to the screen size and saves it.
	 */
	private void convertBitmaptoFile(){
			for (int j = 0; j<valid_paths.size(); j++) {
				int k=j+1;
			File storage=Environment.getExternalStorageDirectory();
		 	String imagePath="/Slidegram/temp/image"+k+".png";

		       f=new File(storage, imagePath);
				
				try {
					// createNewFile leaves an existing file in place, and the FileOutputStream
					// below truncates it before writing.
					f.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				BitmapFactory.Options opt = new BitmapFactory.Options();
			    opt.inJustDecodeBounds = true;
			    
			    
			    
				Bitmap unscaledBitmap = convertBitmap(valid_paths.get(j));
                  try{
				    
				    Matrix matrix=new Matrix();
				    Bitmap rotateImage=null;
				   Orientation= getImageOrientation(valid_paths.get(j));
				    matrix.postRotate(Orientation);
					rotateImage=Bitmap.createBitmap(unscaledBitmap, 0, 0, unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), matrix, true);
					
					// ScalingUtilities receives the screen width and height with CROP logic, so
					// every saved image targets the same size.
					Bitmap resizedbitmap=ScalingUtilities.createScaledBitmap(rotateImage, width, height, ScalingUtilities.ScalingLogic.CROP);
					
					
					//Convert bitmap to byte array
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 20 is ignored.
					resizedbitmap.compress(Bitmap.CompressFormat.PNG, 20, stream);
					byte[] byteArray = stream.toByteArray();
				
					// Recycling happens only after compress has copied the pixels into byteArray.
					// createBitmap may return its source itself, and the isRecycled checks keep
					// such a shared object from being recycled twice.
					if (unscaledBitmap!= null && !unscaledBitmap.isRecycled())
                    {
                        unscaledBitmap.recycle();
                       
						
						System.gc();//force the gc to recycle the bitmap
                    }
					if (rotateImage!= null && !rotateImage.isRecycled())
                    {
                        rotateImage.recycle();
                       
						
						System.gc();//force the gc to recycle the bitmap
                    }
					if (resizedbitmap!= null && !resizedbitmap.isRecycled())
                    {
                        resizedbitmap.recycle();
                       
						
						System.gc();//force the gc to recycle the bitmap
                    }
					// try-with-resources closes the file stream even when the write fails.
					try (FileOutputStream fos = new FileOutputStream(f)) {
						//write the bytes in file
						fos.write(byteArray);
						fos.flush();
						stream.flush();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					
						
                  }
                  catch(Exception e)
                  {
                	  // images that cannot be decoded are skipped
                  }
		
			}
		
		
	}
	
	/**
	 * Decodes the file at path through its descriptor. Returns null when the file cannot be opened
	 * or decoded, and closes the stream in finally either way.
	 */
	public Bitmap convertBitmap(String path)
	{
		Bitmap bitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither=false;
        options.inPurgeable=true;
        options.inInputShareable=true;
        // A 32 KB scratch buffer is handed to the decoder for its reads.
        options.inTempStorage=new byte[32 * 1024]; 
        File file=new File(path);
      
        FileInputStream fs=null;
        try {
            fs = new FileInputStream(file);
        } catch (FileNotFoundException e) {
        	 
            e.printStackTrace();
        }
        
        bitmap = null;
        try {
            if(fs!=null)
                bitmap=BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if(fs!=null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
		
		return bitmap;
		
	}
}
