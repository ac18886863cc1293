/*
 * Concatenates several videos into one MP4 with synchronous FFmpegKit calls, in five reported
 * steps. First each input is probed with VideoInfo. Each is then turned into a .ts file in the
 * cache directory, scaled down to the smallest width and height if it differs. The .ts files are
 * stream-copied into out.ts, that file is remuxed to the output, and the temporaries are deleted.
 * trashFiles and unprocessedFiles carry state between these steps and are reset on each join.
 * superJoinMock instead builds one fixed filter graph from twenty paths.
 */
package com.allefen.core_commons.base.utils.video;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Session;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class VideoJoiner {

	/**
	 * step runs 0 to 4 and stepProgress 0 to 1. overallProgress is their sum divided by MAX_STEPS.
	 * failedVideoFiles counts inputs dropped at either the probe or the conversion stage.
	 */
	public interface VideoJoinerListener {
		void onProgress(int step, float stepProgress, float overallProgress);
		void onFinish(boolean success, int failedVideoFiles);
	}

	/**
	 * Step 4 at progress 1 gives (4+1)/5 = 1.0 overall.
	 */
	private static final int MAX_STEPS = 5;

	private static final String TAG = VideoJoiner.class.toString();
	private final String[] inputFiles;
	private String tmpDir;
	private final String outputFile;
	private VideoJoinerListener listener;
	/**
	 * Incremented by both the probe loop and convertNonMatching.
	 */
	private int unprocessedFiles = 0;

	/**
	 * Intermediate files to delete; each join clears them at its start and end.
	 */
	private ArrayList<String> trashFiles = new ArrayList<>();

	public VideoJoiner(Context context, String output, String... input) {
		this.outputFile = output;
		this.inputFiles = input;
		tmpDir = context.getCacheDir().toString();
	}

	private void notifyProgress(int step, float stepProgress) {
		if(listener != null) {
			// Example: step 2 at 0.5 gives (2+0.5)/5 = 0.5 overall.
			listener.onProgress(step, stepProgress, (step+stepProgress)/MAX_STEPS);
		}
	}

	public boolean join() {
		// Deletes leftovers from an earlier run before new temporaries are named.
		clearTrashFiles();
		notifyProgress(0, 0f);
		ArrayList<VideoInfo> videosInfo = new ArrayList<>();
		unprocessedFiles = 0;
		for(int i = 0; i < inputFiles.length; i++) {
			String file = inputFiles[i];
			VideoInfo info = new VideoInfo(file);
			if(info.process()) {
				videosInfo.add(info);
			} else {
				unprocessedFiles++;
				Log.d(TAG, "Discarding "+file+", reason: couldn't retrieve resolution");
			}
			// Example: with three inputs, after the second the step progress is 2/3 and the
			// overall progress is about 0.13.
			notifyProgress(0, ((float)i+1)/(float)inputFiles.length);
        }
		notifyProgress(0,1f);
		Point lowest = getLowestResolution(videosInfo);
		// With no probed video this returns false, without calling onFinish and without clearing
		// temporaries.
		if(lowest == null) {
			return false;
		}
		notifyProgress(1,0f);
		convertNonMatching(videosInfo, lowest);
		notifyProgress(1,1f);
		notifyProgress(2, 0f);
		String tsOutput = tmpDir + File.separator+"out.ts";
		// Every entry is now a .ts with a shared resolution, which lets the concat step copy
		// streams.
		boolean success = join(videosInfo, tsOutput);
		notifyProgress(2, 1f);
		if(success) {
			// out.ts is queued for deletion only when it was produced.
			trashFiles.add(tsOutput);
			notifyProgress(3, 0f);
			success = convertToMP4(tsOutput, this.outputFile);
			notifyProgress(3, 1f);
		}
		notifyProgress(4,0f);
		// Runs whether or not the MP4 step succeeded.
		clearTrashFiles();
		notifyProgress(4,1f);
		if(listener != null) {
			listener.onFinish(success, unprocessedFiles);
		}
		return success;
	}

	private boolean convertToMP4(String input, String output) {
		VideoConverter converter = new VideoConverter(input);
		return converter.convertToMP4(output);
	}

	private boolean join(ArrayList<VideoInfo> videosInfo, String output) {
		//Crea lista de archivos a unir
		String listFilename = tmpDir+File.separator+"list.txt";
		try {
			BufferedWriter listFileWriter = new BufferedWriter(new FileWriter(listFilename));
			for (VideoInfo info : videosInfo) {
				// Each line is a concat-demuxer entry quoting the file path.
				listFileWriter.write("file '" + info.getFilename() + "'\n");
			}
			listFileWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// -safe 0 lets the list hold absolute paths, -codec copy avoids re-encoding, and +genpts
		// regenerates timestamps across the joined parts.
		Session session = FFmpegKit.execute("-f concat -safe 0 -y -i " + listFilename + " -codec copy -fflags +genpts " + output);
		ReturnCode returnCode = session.getReturnCode();
		String outputTxt = session.getOutput();
		Log.d(TAG, outputTxt);
		//Borra lista
		if(!new File(listFilename).delete()) {
			Log.d(TAG, "Couldn't delete list file");
		}
		return ReturnCode.isSuccess(returnCode);
	}

	/**
	 * listFiles must hold at least twenty paths, indexes 0 to 19. The listener gets onFinish with
	 * a failure count of 0.
	 */
	public boolean superJoinMock(List<String> listFiles, String output) {
		Session session = FFmpegKit.execute("-i "+listFiles.get(0)+" "+ //BACKGROUND AUDIO
				"-loop 1 -framerate 24 -t 4 -i "+listFiles.get(1)+" "+ //LOCALITY (OVERLAY)
				"-f lavfi -t 4 -i anullsrc "+ //LOCALITY AUDIO
				"-loop 1 -framerate 24 -t 4 -i "+listFiles.get(2)+" "+ //INTRO
				"-f lavfi -t 4 -i anullsrc "+ //INTRO AUDIO
				"-loop 1 -framerate 24 -t 2 -i "+listFiles.get(3)+" "+ //WEATHER
				"-f lavfi -t 2 -i anullsrc "+ //WEATHER AUDIO
				"-loop 1 -framerate 24 -t 4 -i "+listFiles.get(4)+" "+ //MAP
				"-f lavfi -t 4 -i anullsrc "+ //MAP AUDIO
				"-i "+listFiles.get(5)+" "+ //STEP 1 VIDEO
				"-i "+listFiles.get(6)+" "+ //STEP 1 AUDIO
				"-i "+listFiles.get(7)+" "+ //STEP 2 VIDEO
				"-i "+listFiles.get(8)+" "+ //STEP 2 AUDIO
				"-i "+listFiles.get(9)+" "+ //STEP 3 VIDEO
				"-i "+listFiles.get(10)+" "+ //STEP 3 AUDIO
				"-i "+listFiles.get(11)+" "+ //STEP 4 VIDEO
				"-i "+listFiles.get(12)+" "+ //STEP 4 AUDIO
				"-i "+listFiles.get(13)+" "+ //FINISH STEP 4 VIDEO
				"-loop 1 -framerate 24 -t 2 -i "+listFiles.get(14)+" "+ //STEP 5 VIDEO
				"-f lavfi -t 2 -i anullsrc "+ //STEP 5 AUDIO
				"-loop 1 -framerate 24 -t 2 -i "+listFiles.get(15)+" "+ //FINISH STEP 5 VIDEO
				"-f lavfi -t 2 -i anullsrc "+ //FINISH STEP 5 AUDIO
				"-i "+listFiles.get(16)+" "+ //ENDING VIDEO
				"-i "+listFiles.get(17)+" "+ //ENDING AUDIO
				"-loop 1 -framerate 24 -t 4 -i "+listFiles.get(18)+" "+ //MESSAGES (OVERLAY)
				"-f lavfi -t 4 -i anullsrc "+ //MESSAGES AUDIO
				"-i "+listFiles.get(19)+" " +  //SOUNDTRACK
				"-filter_complex \"" +
                "amovie="+listFiles.get(0)+":loop=3 [item0];" + //3 IS THE NUMBER OF TIME THE AUDIO WILL BE REPEATED
                "[item0] volume=0.5 [background_audio];" + //LOWER THE VOLUME OF THE AUDIO

                "[1] scale=1280:720:force_original_aspect_ratio=decrease,pad=1280:720:(ow-iw)/2:(oh-ih)/2 [item1];" + //SCALE AND PAD INPUT 1 TO 1280x720

                "concat=n=18:v=1:a=1:unsafe=1 [videos] [audios];" + // CONCAT ALL THE SOURCES TOGETHER
                "[audios] [background_audio] amix=duration=shortest [final_audio];" + // MIX THE CONCATENATED AUDIO WITH THE BACKGROUND AUDIO
                "[videos] overlay=W-w-5:H-h-5:enable='between(t,0,1000)' [final_video]" + //OVERLAY IN THE BOTTOM RIGHT CORNER
                "\" " +

                "-map [final_video] " + //OUTPUT THE FILTERED VIDEO
                "-map [final_audio] " + //OUTPUT THE FILTERED AUDIO
                "-c:v libx264 " + //ENCODE THE VIDEO WITH LIBX264
                "-c:a aac "+ //ENCODE THE AUDIO WITH AAC
                "-pix_fmt yuv420p "+
                "-fflags +genpts "+

                "-y " +
				"-fflags +shortest -max_interleave_delta 50000 " +
				output);
		ReturnCode returnCode = session.getReturnCode();
		String outputTxt = session.getOutput();
		Log.d(TAG, outputTxt);
		if(listener != null) {
			listener.onFinish(ReturnCode.isSuccess(returnCode), 0);
		}
		return ReturnCode.isSuccess(returnCode);
	}

	/**
	 * A failed delete is only logged, and the path is dropped from the list anyway.
	 */
	private void clearTrashFiles() {
		for(String file:trashFiles) {
			if(!new File(file).delete()) {
				Log.d(TAG, "Couldn't delete trash file "+file);
			}
		}
		trashFiles.clear();
	}

	private void convertNonMatching(ArrayList<VideoInfo> videosInfo, Point resolution) {
		for(int i = 0; i < videosInfo.size(); i++) {
			VideoInfo info = videosInfo.get(i);
			// The file is named by list position, such as 0.ts or 1.ts, in the cache directory.
			String output = tmpDir+ File.separator + i+".ts";
			boolean success;
			// Only a video whose size differs from the target is scaled. A matching one is remuxed
			// to .ts with its audio re-encoded.
			if(info.getWidth()!=resolution.x || info.getHeight()!=resolution.y) {
				VideoScaler scaler = new VideoScaler(info.getFilename(), output);
				success = scaler.scaleTo(resolution.x, resolution.y, info.getFilename(), output);
			} else {
				VideoConverter converter = new VideoConverter(info.getFilename());
				success = converter.convertToTS(output);
			}
			if(success) {
				VideoInfo tsInfo = new VideoInfo(output);
				// The new .ts is probed again, so its entry carries the converted file's path and
				// size.
				success = tsInfo.process();
				if(success) {
					// The entry is replaced in place, keeping the input order for the concat list.
					videosInfo.remove(i);
					videosInfo.add(i, tsInfo);
					trashFiles.add(output);
				}
			}
			if(!success) {
				unprocessedFiles++;
				Log.d(TAG, "Discarding "+info.getFilename()+", reason: couldn't retrieve resolution");
				// Removing shifts the next video into index i. Decrementing i makes the loop visit
				// it instead of skipping it.
				videosInfo.remove(i);
				i--;
			}
		}
	}

	/**
	 * Returns null for an empty list. Example: 1920x1080 and 1280x960 give 1280x960.
	 */
	private Point getLowestResolution(ArrayList<VideoInfo> videosInfo) {
		Point lowest = null;
		for(VideoInfo info : videosInfo) {
			if(lowest == null) {
				lowest = new Point(info.getWidth(), info.getHeight());
			} else {
				// Width and height are each the smallest of all, so no video is upscaled.
				lowest = new Point(Math.min(info.getWidth(), lowest.x), Math.min(info.getHeight(), lowest.y));
			}
		}
		return lowest;
	}

	/**
	 * May be null; every callback checks for it.
	 */
	public void setListener(VideoJoinerListener listener) {
		this.listener = listener;
	}

}
