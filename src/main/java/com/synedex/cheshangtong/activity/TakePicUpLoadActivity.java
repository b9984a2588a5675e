/*
 * Runs a photo-capture screen: a live camera preview, a shutter button that saves each shot as a
 * downscaled JPEG, and a row of thumbnails with delete buttons. The preview lives in an inner
 * SurfaceView whose surface callbacks open, start and release the shared camera field. openCamera
 * swaps in a fresh preview view after every capture. The picture callback writes the file and
 * passes its path to getImageViewCamera, which appends a thumbnail and adds the path to listPath.
 * The finish button joins the listPath entries into one comma-separated string and returns it with
 * result code 101.
 */
package com.synedex.cheshangtong.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synedex.cheshangtong.R;
import com.synedex.cheshangtong.util.ImagesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TakePicUpLoadActivity extends Activity {
	private CameraView cv = null;
	private LinearLayout linearLayout;
	private LinearLayout linearLayoutCamera;
	private Button cameraPhoto;
	private Button cameraOk;
	private Button cameraExit;
	
	/**
	 * Holds the last thumbnail decoded by getImageViewCamera; the capture callback uses its own
	 * local bitmap instead.
	 */
	private Bitmap bitmap;
	
	/**
	 * Saved photo paths in capture order. A deleted photo keeps its slot, which then holds the
	 * marker "NOIMAGE", so each delete button's tag keeps pointing at its own slot.
	 */
	private List<String> listPath = new ArrayList<String>();
	private String cameraPath;
	/**
	 * Shared by the surface callbacks, the shutter button and onConfigurationChanged. It is null
	 * when no preview surface exists or when opening the camera failed.
	 */
	private Camera camera;
	

	/**
	 * Serves as the next listPath index, because each getImageViewCamera call bumps it once and
	 * adds exactly one path.
	 */
	int picCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before any content view is set, so this call comes
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			setContentView(R.layout.activity_take_pic_upload);
		}
		else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			setContentView(R.layout.activity_take_pic_upload);
		}
		
		linearLayout =  (LinearLayout) findViewById(R.id.linearlayout_images);
		
		linearLayoutCamera = (LinearLayout) findViewById(R.id.preciew);
		
		
		cameraPhoto = (Button) findViewById(R.id.camera_photo);//拍照
		cameraOk = (Button) findViewById(R.id.camera_ok);//拍照完成
		cameraExit = (Button) findViewById(R.id.camera_exit);
		
		
		cameraOk.setOnClickListener(new View.OnClickListener() {
		 
			@Override
			public void onClick(View arg0) {	
				
				// Joins the entries with commas, adding one only when another entry follows:
				// ["a.jpg", "b.jpg", "c.jpg"] gives "a.jpg,b.jpg,c.jpg". Deleted photos appear in
				// the string as NOIMAGE.
				StringBuilder all_img = new StringBuilder();
				
				for(int i=0;i<listPath.size();i++){
					all_img.append(listPath.get(i));
					if(listPath.size() - i > 1){  
						all_img.append(",");  
					}  
				}

				String imgs = ""+all_img;
				Intent intent = new Intent();
				intent.putExtra("imgs", imgs);
				// With an empty list the tap does nothing and the screen stays open. The size
				// check also counts deleted slots.
				if(listPath.size()>=1){
					setResult(101,intent); 
					
					finish();
				}
			}
		});	  
		
		cameraExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		cameraPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// isCamera lets only one capture run at a time. The picture callback sets it back
				// to 1 after the file is written or fails to be, so taps made while a capture is
				// running are ignored.
				if(isCamera==1){   
				camera.takePicture(null, null, picture);  
				isCamera = 0;}
			}
		});
		
		openCamera();
		
	}
	
	/**
	 * 获取缩略图
	 * @param path 图片路径
	 */
	private void getImageViewCamera(String path) {
		
		// The index is captured before the increment so the delete listener below marks this
		// photo's own slot.
		final int j=picCount;
		picCount++;
		final View view = getLayoutInflater().inflate(R.layout.item_piclist, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.photoshare_item_image);
		final Button button = (Button) view.findViewById(R.id.photoshare_item_delete);
		try {
			// Read errors are only logged; the thumbnail row is still added and the path is still
			// recorded.
			bitmap = ImagesUtil.getImageBitmap(path);
			imageView.setImageBitmap(bitmap);
			button.setTag(j);
			
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
						// Only the view and the path slot change, while picCount and the other
						// tags stay as they are. That is why the slot is overwritten rather than
						// removed from the list.
						linearLayout.removeView(view);
						
						int k = Integer.parseInt(button.getTag().toString());

						listPath.set(k, "NOIMAGE");
			}
		});
		
		linearLayout.addView(view);
		listPath.add(path);
	}

	
	/**
	 * 读取图片的旋转的角度
	 * 
	 * @param path 图片绝对路径
	 * @return 图片的旋转角度
	 */
	public static int readPictureDegree(String path) {
	    // Returns 0 for a normal orientation, for any other EXIF value such as the mirrored ones,
	    // and when the file cannot be read.
	    int degree = 0;
	    try {
	            ExifInterface exifInterface = new ExifInterface(path);
	            int orientation = exifInterface.getAttributeInt(
	                    ExifInterface.TAG_ORIENTATION,
	                    ExifInterface.ORIENTATION_NORMAL);
	            switch (orientation) {
	            case ExifInterface.ORIENTATION_ROTATE_90:
	                    degree = 90;
	                    break;
	            case ExifInterface.ORIENTATION_ROTATE_180:
	                    degree = 180;
	                    break;
	            case ExifInterface.ORIENTATION_ROTATE_270:
	                    degree = 270;
	                    break;
	            }
	    } catch (IOException e) {
	            e.printStackTrace();
	    }
	    return degree;
	}
	

	
	/*****  拍照回调：压缩并保存照片   ****/
	private Camera.PictureCallback picture = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The camera delivers JPEG bytes. They are decoded, scaled through
			// ImagesUtil.zoomImage with 1280 and 1000, and re-encoded at JPEG quality 50 before
			// saving.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			Bitmap newBitmap = ImagesUtil.zoomImage(bitmap, 1280.0, 1000.0);//对Bitmap图片处理		  
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			newBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
			data = baos.toByteArray();
		  
			// Files go to DCIM/ECAR in public external storage, named by the current time in
			// milliseconds.
			File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM.toString() + "/ECAR"), System.currentTimeMillis() + ".jpg");
			try {		  
						
				cameraPath = f.getPath();
				// Creates DCIM/ECAR on first use; the file write below needs the folder to exist.
				f.getParentFile().mkdirs();
	        	FileOutputStream fos = new FileOutputStream(cameraPath);
	        	fos.write(data);
	        	fos.close();
				
				// The camera stops its preview after takePicture, so a new preview view is built
				// to get it running again before the shutter is re-enabled.
				openCamera();
				isCamera = 1;
				getImageViewCamera(cameraPath);
				
			} catch (Exception error) {	
				// On any failure the preview is still restored and the shutter re-enabled, but no
				// thumbnail or path is added.
				openCamera();
				isCamera = 1;
			}

		}

	};
	

	int isCamera = 1;
	
	private void openCamera(){
		
		// Removing the old view lets its surface's destroyed callback release the camera; the new
		// view's surface then opens the camera again.
		linearLayoutCamera.removeAllViews();
		cv = new CameraView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		params.setMargins(0,0,0,0);
		linearLayoutCamera.addView(cv,params);

	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape needs no rotation, while portrait needs 90 degrees, the same value that
			// surfaceCreated sets.
			camera.setDisplayOrientation(0);
			setContentView(R.layout.activity_take_pic_upload);
			
		} else {
			camera.setDisplayOrientation(90);
			setContentView(R.layout.activity_take_pic_upload);
		}
	}

	/******* 拍照部分 ****/
    class CameraView extends SurfaceView{  
	   	private SurfaceHolder holder = null;  
	      
		public CameraView(Context context) {  
			super(context);  
			holder = this.getHolder();  
			// Camera previews required the push-buffer type on older Android versions; newer
			// versions set it automatically.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			holder.addCallback(new SurfaceHolder.Callback(){
 
				@Override 
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {  
					
					// Reads the current parameters and writes them back unchanged, then starts
					// drawing into the surface given in surfaceCreated.
					Camera.Parameters parameters = camera.getParameters();  
					camera.setParameters(parameters);  
					camera.startPreview();  
	                                  
				}  	

				@SuppressLint("NewApi")
				@Override  
				public void surfaceCreated(SurfaceHolder holder) {  
					   camera = Camera.open();
					   
					try {  
						// Rotates the preview 90 degrees to suit the portrait layout.
						camera.setDisplayOrientation(90);
					   camera.setPreviewDisplay(holder);  
					} catch (IOException exception) {  
						// If the preview display cannot be set, the camera is released and the
						// field is left null.
						camera.release();  
						camera = null;  
						exception.printStackTrace();
					}  	  
				}  
					  
				@Override  
				public void surfaceDestroyed(SurfaceHolder holder) {  	
					// Runs whenever the surface goes away, including when openCamera removes this
					// view, so the next surface can open the camera.
					camera.stopPreview();  
					camera.release();  
					camera = null;  
				}  
			}); 
	    }  
    }  

}
