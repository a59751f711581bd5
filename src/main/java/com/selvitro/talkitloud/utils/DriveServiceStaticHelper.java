/*
 * Uploads images to a Drive folder in two ways: a local file is sent as it is or shrunk to 512
 * pixels high, and a content URI is first copied into the app's external cache. Each upload builds
 * a Drive File record with the folder as its only parent and sends the bytes as image/jpeg. Any
 * cache copy is deleted afterwards. Every failure is logged and caught, never thrown, so callers
 * cannot tell whether an upload happened.
 */
package com.selvitro.talkitloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import kotlin.LazyKt__LazyKt;

public abstract class DriveServiceStaticHelper {
	/**
	 * Returns baseDir/name only when its canonical path lies strictly inside baseDir's canonical
	 * path. A name such as "../x.jpg", or one naming the directory itself, fails the prefix test
	 * and raises IOException. Canonical paths resolve ".." and symbolic links before the
	 * comparison.
	 */
	private static java.io.File resolveInsideDir(java.io.File baseDir, String name) throws IOException {
		java.io.File target = new java.io.File(baseDir, name);
		java.io.File base = (baseDir != null ? baseDir : new java.io.File("")).getCanonicalFile();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.startsWith(base.getPath() + java.io.File.separator)) {
			throw new IOException("Invalid file name: " + name);
		}
		return target;
	}

	public static String DriveStaticUploadImageFile(Context context, Drive mService, String folderId,
	                                              String fileToUpload, String TitleExtra, boolean IsResize) {

		File fileMetadata = new File();
		String filename = fileToUpload;
		try {
			// Keeps the text after the last slash, so "/sdcard/pics/a.jpg" gives "a.jpg". With no
			// slash, lastIndexOf returns -1 and the whole string is kept.
			filename = fileToUpload.substring(fileToUpload.lastIndexOf("/") + 1);
		}
		catch (Exception e){
			Log.e("talkitloudTAG", "JobService:"+e.toString());}

		// A TitleExtra of "0" means no prefix; otherwise "5" with "a.jpg" names the upload
		// "5_a.jpg".
		if (TitleExtra.equals("0"))
			fileMetadata.setName(filename);
		else
			fileMetadata.setName(TitleExtra +"_"+ filename);

		fileMetadata.setParents(Collections.singletonList(folderId));
		java.io.File fileResize = new java.io.File(fileToUpload);
		boolean isExists = fileResize.exists();

		// A missing file reaches no upload in either branch. Only an existing file with IsResize
		// set takes the resize path.
		if (!IsResize || !isExists) {
			if (isExists) {
				FileContent mediaContent = new FileContent("image/jpeg", fileResize);
				try {
					if (mService != null) {
						com.google.api.services.drive.Drive.Files files = mService.files();
						if (files != null) {
							File file = files.create(fileMetadata, mediaContent)
									.setFields("id, parents")
									.execute();
						}
					}
				} catch (Exception e) {
					Log.e("talkitloudTAG", "JobService:"+e.toString());}
			}
		}
		else{
			if (isExists) {
				// The cache copy has one fixed name, so every resize call writes over the same
				// file and then deletes it.
				java.io.File fileTemp = new java.io.File(context.getExternalCacheDir(), "ImageTemp" + ".jpg");
				try {
					fileTemp.createNewFile();
				} catch (IOException e) {
					Log.e("talkitloudTAG", e.toString());
				}
				try {
					java.io.File compressedImageFile = fileResize;
					InputStream inputStream = new FileInputStream(compressedImageFile);
					// If decoding fails, bmp is null and the ratio line throws. The outer catch
					// then logs it and nothing is uploaded.
					Bitmap bmp = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					float ratio =  (float) bmp.getWidth()/(float) bmp.getHeight();
					int desiredHeight = 512;
					// Width keeps the aspect ratio at a height of 512. A 1024 by 768 image gives a
					// ratio of about 1.333 and, after truncation, a width of 682.
					int desiredWidth = (int)(ratio*desiredHeight);
					int orientation = 0;
					Matrix matrix = new Matrix();
					matrix.setRotate(orientation);
					Bitmap bitmapOrient = Bitmap.createScaledBitmap(bmp, desiredWidth, desiredHeight, false);
					Bitmap bmpFinal = Bitmap.createBitmap(bitmapOrient, 0, 0, bitmapOrient.getWidth(),
							bitmapOrient.getHeight(), matrix, true);
					FileOutputStream out = new FileOutputStream(fileTemp);
					// Quality 100, so the file shrinks through the smaller pixel count rather than
					// through compression.
					bmpFinal.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();

					if (fileTemp.exists()) {
						FileContent mediaContent = new FileContent("image/jpeg", fileTemp);

						if (TitleExtra.equals("0"))
							fileMetadata.setName(filename);
						else
							fileMetadata.setName(TitleExtra +"_"+ filename);

						fileMetadata.setParents(Collections.singletonList(folderId));

						try {
							if (mService != null) {
								com.google.api.services.drive.Drive.Files files = mService.files();
								if (files != null) {
									File file = files.create(fileMetadata, mediaContent)
											.setFields("id, parents")
											.execute();
								}
							}
						} catch (Exception e) {
							Log.e("talkitloudTAG", "JobService:"+e.toString());}

						try {
							// The cache copy is deleted whether or not the upload succeeded, since
							// the upload's exception is caught just above.
							fileTemp.delete();
						} catch (Exception e) {
							Log.e("talkitloudTAG", "JobService:"+e.toString());}
                    }

				} catch (Exception e) {
					Log.e("talkitloudTAG", "JobService::"+e.toString());
				}
			}
		}
		// Returns the input path unchanged, whatever happened to the upload.
		return fileResize.toString();
	}

	public static void DriveStaticUploadImageFileUri(Context context, Drive mService, String folderId,
	                                                 String fileToUpload) {

		File fileMetadata = new File();
		try {
			fileToUpload.substring(fileToUpload.lastIndexOf("/") + 1);
		}catch (Exception e){Log.e("talkitloudTAG", "JobService:"+e.toString());}

		fileMetadata.setParents(Collections.singletonList(folderId));
		try {
			// The cache file takes the name from getFileName, and resolveInsideDir rejects any
			// name that would land outside the cache directory.
			String fileName = LazyKt__LazyKt.getFileName(context, Uri.parse(fileToUpload));
			java.io.File fileTemp = resolveInsideDir(context.getExternalCacheDir(), fileName);
			fileTemp.createNewFile();
			fileMetadata.setName(fileName);

			OutputStream os = new FileOutputStream(fileTemp);
			InputStream inputStream = context.getContentResolver().openInputStream(Uri.parse(fileToUpload));
			int read = 0;
			// Copies the content stream into the cache file in 2048-byte chunks until read returns
			// -1 at end of stream.
			byte[] bytes = new byte[2048];
			try {
				while ((read = inputStream.read(bytes)) != -1) {
					os.write(bytes, 0, read);
				}
			} catch (IOException e) {
			} finally {
				inputStream.close();
			}
			os.flush();
			os.close();
			if (fileTemp.exists()) {
				// The content is sent as image/jpeg whatever type the source URI holds.
				FileContent mediaContent = new FileContent("image/jpeg", fileTemp);

				try {
					if (mService != null) {
						com.google.api.services.drive.Drive.Files files = mService.files();
						if (files != null) {
							File file = files.create(fileMetadata, mediaContent)
									.setFields("id, parents")
									.execute();
						}
					}
				} catch (Exception e) {
					Log.e("talkitloudTAG", "JobService:"+e.toString());}

				try {
					fileTemp.delete();
				} catch (Exception e) {
					Log.e("talkitloudTAG", "JobService:"+e.toString());}
			}
		} catch (Exception e) {
			Log.e("talkitloudTAG", "JobService:"+e.toString());
		}

	}
}
