package com.brireza.searcheverything.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brireza.searcheverything.MyApplication;
import com.brireza.searcheverything.callback.FileListCallback;
import com.brireza.searcheverything.callback.ListCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton index of every file and folder under the existing volumes. Searches run against the
 * in-memory lists.
 */
public class FileSearcher {
	private enum SearchMode {
		DEPTH, WIDTH
	}

    /**
     * Computed once, when the class loads. It must equal the number of roots scanned in load(),
     * because completion fires only when that many scans have reported. Both come from
     * getExistingVolumePaths.
     */
    private static int volumeCount;
	private static FileSearcher instance;
	
	/**
	 * fileNames.get(i) is the name of foundFiles.get(i). Both lists are appended together, on the
	 * main thread only, so their indices stay aligned. Changes and searches hold the lock of
	 * foundFiles, so a search on the worker thread never sees one list ahead of the other.
	 */
	private static final ArrayList<String> fileNames;
	private static final ArrayList<File> foundFiles;
	/**
	 * What the running rescan has found so far; it becomes the index once every volume is done.
	 */
	private static final ArrayList<File> scannedFiles = new ArrayList<File>();
	private static final SearchMode defaultMode;
	
	private ListCallback<File> loadListener;
	/**
	 * Whether this load lists the cache while the rescan runs; without a cache, scanned files are
	 * listed as they come.
	 */
	private boolean showsCache;

	private Handler resultHandler;
	private ExecutorService threadPool;
	private ExecutorService scanExecutor;
	private ExecutorService saveExecutor;
	
	private int finishedCount;
	private SearchMode mode;
	
    static {    	
		instance = new FileSearcher();
		
		fileNames = new ArrayList<String>();
		foundFiles = new ArrayList<File>();

		defaultMode = SearchMode.WIDTH;
		volumeCount = StorageVolumes.countVolumes(MyApplication.getInstance());
    }
    
    private FileSearcher() {
        // Sized at twice the core count, so 4 cores give 8 concurrent volume scans.
        threadPool = Executors.newFixedThreadPool(Runtime.getRuntime()
                .availableProcessors() * 2);
        // Single thread: cache reads and searches run one at a time, in submission order.
        scanExecutor = Executors.newSingleThreadExecutor();
        saveExecutor = Executors.newSingleThreadExecutor();
        mode = defaultMode;
		// Bound to the main looper, so the lists and finishedCount are only changed on the main
		// thread.
		resultHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 17) {
					// one volume scan finished; notify and save once all volumes are done
					finishedCount++;
					// With 2 volumes, the listener fires and the cache is saved after the second
					// 17. The reset lets a later load count again. With zero volumes no scan
					// starts, so this never fires.
					if (finishedCount == volumeCount) {
						finishedCount = 0;
						// The rescan replaces the index, so cached entries are neither doubled
						// nor kept once gone.
						synchronized (foundFiles) {
							clear();
							for (File file : scannedFiles) {
								foundFiles.add(file);
								fileNames.add(file.getName());
							}
						}
						scannedFiles.clear();
						if (loadListener != null) {
							loadListener.onItemsReady(foundFiles);
						}
						saveCacheAsync();
					}
				} else if (msg.what == -1) {
					// cache file fully read
					if (loadListener != null) {
						loadListener.onItemsReady(foundFiles);
					}
				} else if (msg.what == 1) {
					// one cache entry, listed at once
					File file = (File) msg.obj;
					synchronized (foundFiles) {
						foundFiles.add(file);
						fileNames.add(file.getName());
					}
				} else {
					// Any other what carries a scanned File. Message.obtain() leaves what at 0.
					File file = (File) msg.obj;
					scannedFiles.add(file);
					if (!showsCache) {
						synchronized (foundFiles) {
							foundFiles.add(file);
							fileNames.add(file.getName());
						}
					}
				}
			}
		};
    }
   
    public static FileSearcher getInstance() {
    	return instance;
    }
    
    private void loadCache(final File cache) {
        scanExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
					readCache(cache);
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        });
    }
    
    private void startScan(String root) {
		if (mode == SearchMode.DEPTH) {
			scanDepth(root);
		} else {
			scanWidth(root);
		}
	}

    /**
     * Null roots are skipped. Each scan sends exactly one 17 when it finishes.
     */
    private void scanRoots(List<String> roots) {
        for (final String root : roots) {
            if (root != null) {
            	threadPool.execute(new Runnable() {

                    @Override
                    public void run() {
                    	startScan(root);
                    }
                });
            }
        }
    }

    /**
     * Expects one path per line, as saveCache writes them. Each line becomes one File message
     * (what 1), then -1 marks the end.
     */
    private void readCache(File cache) throws IOException {
    	BufferedReader reader = new BufferedReader(new FileReader(cache));
    	String item;
    	while ((item = reader.readLine()) != null) {
        	Message msg = Message.obtain();
        	msg.what = 1;
        	msg.obj = new File(item);
        	resultHandler.sendMessage(msg);
        }
    	reader.close();
    	resultHandler.sendEmptyMessage(-1);
    }
    
	/**
	 * Depth-first, using an explicit stack. Directories are reported as well as files. A null from
	 * listFiles, such as for an unreadable directory, just adds no children.
	 */
	private void scanDepth(String root) {
		Stack<File> stack = new Stack<File>();
		stack.push(new File(root));
		while (!stack.isEmpty()) {
			File file = stack.pop();
			if (file.isFile()) {
            	Message msg = Message.obtain();
            	msg.obj = file;
            	resultHandler.sendMessage(msg);
				continue;
			}
			
			File[] children = file.listFiles();
        	Message msg = Message.obtain();
        	msg.obj = file;
        	resultHandler.sendMessage(msg);

			if (children != null) {
				for (File child : children) {
					stack.push(child);
				}
			}
		}
		resultHandler.sendEmptyMessage(17);
	}

	/**
	 * Same reporting as scanDepth, but breadth-first through a queue.
	 */
	private void scanWidth(String root) {
		Queue<File> queue = new LinkedList<File>();
		queue.offer(new File(root));
		while (!queue.isEmpty()) {
			File file = queue.poll();
			if (file.isFile()) {
            	Message msg = Message.obtain();
            	msg.obj = file;
            	resultHandler.sendMessage(msg);
				continue;
			}

			File[] children = file.listFiles();
        	Message msg = Message.obtain();
        	msg.obj = file;
        	resultHandler.sendMessage(msg);

			if (children != null) {
				for (File child : children) {
					queue.offer(child);
				}
			}
		}
		resultHandler.sendEmptyMessage(17);
	}

	/**
	 * Runs on the main thread, which copies the index here, so the save writes it as it is now
	 * while later changes go on.
	 */
	private void saveCacheAsync() {
		final ArrayList<File> files = new ArrayList<File>(foundFiles);
		saveExecutor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					saveCache(files);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Writes one absolute path per line, the format readCache reads back.
	 */
	private void saveCache(ArrayList<File> files) throws IOException {
		BufferedWriter writer = new BufferedWriter(new FileWriter(
				new File(MyApplication.getInstance().getFilesDir(), "search_cache.config")));
		for (int i = 0, len = files.size(); i < len; i++) {
			writer.write(files.get(i).getAbsolutePath());
			writer.newLine();
		}
		writer.close();
	}
	
    /**
     * The cache, if present, is queued first; the full rescan of every volume then starts in
     * parallel, after the whole cache has been read.
     */
    public void load(Context context) {
        File cache = new File(context.getFilesDir(), "search_cache.config");
        showsCache = cache.exists();
        if (cache.exists()) {
            loadCache(cache);
        }
        
        final List<String> volumes = StorageVolumes.getExistingVolumePaths(context);
        if (volumes != null) {
            scanExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    scanRoots(volumes);
                }
            });
        }
    }
    
   
    public void search(final String name, final FileListCallback callback) {
    	scanExecutor.execute(new Runnable() {

			@Override
			public void run() {
				searchNow(name, callback);
			}
    	});
    }
    
    /**
     * Same as clear().
     */
    public void reset() {
        clear();
    }

    /**
     * Case-insensitive substring match on the file name only, so "img" matches "IMG_01.jpg". A
     * null name reports null to the callback, not an empty list.
     */
    public void searchNow(String name, FileListCallback callback) {
    	if (name == null) {
    		if (callback != null) {
    			callback.onFilesReady(null);
    		}
    		return;
    	}
    	
    	ArrayList<File> result = new ArrayList<File>();   	
        synchronized (foundFiles) {
            for (int i = 0, len = foundFiles.size(); i < len; i++) {
                if (fileNames.get(i).toLowerCase().contains(name.toLowerCase())) {
                	result.add(foundFiles.get(i));
                }
            }
        }
        
        if (callback != null) {
        	callback.onFilesReady(result);
        }
    }
    
    public void clear() {
    	synchronized (foundFiles) {
    		fileNames.clear();
    		foundFiles.clear();
    	}
    }
    
    public void setOnLoadListener(ListCallback<File> callback) {
    	loadListener = callback;
    }
}
