/*
 * Fetches Bing image and video search results for a player name, caches the resulting links as
 * text files in the deck storage directory, and reports them through callbacks. The two public
 * search methods reset the shared success flag, store the caller's callback in a field, and start
 * an AsyncTask. Each task first checks the per-game cache and marker files, and queries the
 * network only when neither yields a result. It then parses and saves the results, and its
 * onPostExecute calls back on the stored listener. A third task probes whether an image URL
 * downloads, counting consecutive timeouts in cicloTimeout. The same success and linksArrayFinal
 * fields are written by every task, so a task started before an earlier one finishes overwrites
 * that task's outcome.
 */
package com.mibevik.match4app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Context passed to the constructor is used both for connectivity checks and to locate the
 * storage directory through FileUtils.getDeckStorageDir, so it must stay valid while tasks run.
 */
public class ProcesarBingSearch {

    private static final String TAG = "Fruta";

	private Context context;	
	/**
	 * This holds the links the latest search task produced and is handed to the callback as is.
	 * The image and video tasks both replace it, and a cache hit assigns the list read from disk.
	 */
	public List<String> linksArrayFinal = new ArrayList<String>();
	
    /**
     * These listeners are set by the public request methods before a task starts, and are read
     * back in the matching onPostExecute. Calling a task's execute without going through its
     * request method leaves the field null.
     */
    private ICallbacks events = null;
    private ICallbacks eventsVideo = null;
    private ICallbacksForRetornarImagenConArray eventsForRetornarImagenConArray = null;

    /**
     * This outcome flag is shared by all three task types. The search request methods clear it
     * before launching, and doInBackground sets it; onPostExecute then picks onSuccess or
     * onFailure from it.
     */
    private boolean success = false;
    /**
     * This counts consecutive timeouts seen by the image probe task. It is reset to zero only by a
     * non-timeout IOException; cicloTimeoutVideo is initialised but never updated.
     */
    private int cicloTimeout;
    private int cicloTimeoutVideo;
	
	
    public ProcesarBingSearch (Context context) {        
		this.context = context;
        cicloTimeout = 0;
        cicloTimeoutVideo = 0;
    }
    
    public boolean isConnectionAvailable() {

        try {
        	ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // If the service lookup yields no manager, the method reports no connection instead of
            // dereferencing null.
            if (connManager == null) return false;
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // A network that is still connecting counts as available. A null NetworkInfo, meaning
            // there is no active network, counts as unavailable.
            boolean connection = networkInfo != null && networkInfo.isConnectedOrConnecting();
            if (connection)
                return true;
            else
                return false;

        } catch (Exception e) {
        	return false;
        }
    }
    
    //---cria uma imagem drawable****************************************************************
    public static Drawable retornarImagen(String url) {
    	// Any exception in this block, such as a malformed URL or a content object that is not an
    	// InputStream (which fails the cast), makes the method return null.
    	try{
    		// URL.getContent opens the connection and returns a content object, which here is cast
    		// to a stream. The inner finally closes that stream whether or not decoding succeeds.
    		InputStream is = (InputStream) new URL(url).getContent();
    		try {
    			Drawable d = Drawable.createFromStream(is, "src name");
    			return d;
    		} finally {
    			try {
    				is.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}catch (Exception e) {
    		return null;
    	}
    }

    /**
     * The four int parameters are passed through unchanged from the probe task, which always sends
     * the constants 1, 2, 3 and 4.
     */
    public interface ICallbacksForRetornarImagenConArray {
        void onSuccess(int cantidadImagenes, int anchoMaximoLienzo, int altoMaximoLienzo, int margenHorizontalVertical);
        void onFailure(int cantidadImagenes, int anchoMaximoLienzo, int altoMaximoLienzo, int margenHorizontalVertical);
    }
    

    //***********************************************************************************
    public void retornarImagenConArray ( final List<String> lista, final String nombreJuego, final int cantidadImagenes, final ICallbacksForRetornarImagenConArray events) {

        // The listener is stored before the size check, so an empty list still replaces the
        // previous listener even though no task is started and no callback fires.
        eventsForRetornarImagenConArray = events;

        if (lista.size()==0) {
            return;
        }

        if (lista.size()==0) {
            return;
        }
        else {
            // Only the single entry at index cantidadImagenes is probed; the index must lie within
            // the list, or get throws before any task starts.
            String url = lista.get(cantidadImagenes);
            GetMethodForRetornarImagenConArray getMethod = new GetMethodForRetornarImagenConArray();
            getMethod.execute(url);
        }
    }
    
	
    //*************************************************************************************
    public void retornarMSVideo(final String nombreJugador, final String nombreJuego, final ICallbacks events) {
        try {
            // Cleared here so that a non-200 HTTP reply, which never assigns success inside the
            // task, ends in onFailure.
            success = false;

        	eventsVideo = events;

            // The base address can be overridden with the system property match4app.search.url,
            // and the video path requests up to 30 results. The placeholder %s receives the
            // encoded query.
            String temp_url_addr_search = System.getProperty("match4app.search.url", "https://api.cognitive.microsoft.com/bing/v5.0") + "/videos/search?q=%s&count=30";

            // URLEncoder produces form encoding, so spaces become plus signs: "Lionel Messi"
            // becomes "q=Lionel+Messi". The UTF-8 charset is always supported, so the catch below
            // does not fire in practice.
            String url_addr_search = String.format(temp_url_addr_search, URLEncoder.encode(nombreJugador,"utf-8"));

            GetMethodForRetornarMSVideo getMethod = new GetMethodForRetornarMSVideo();

            // run through the search process on the background
            getMethod.execute(url_addr_search, nombreJuego);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by both search methods; onSuccess receives the list in linksArrayFinal, which may be
     * empty when a no-results marker exists.
     */
    public interface ICallbacks {
        void onSuccess(List<String> links);
        void onFailure();
    }


    /**
     * Runs a video search for one game. It expects params[0] to be the search URL and params[1] to
     * be the game name used to build the cache file names. It returns null and signals its outcome
     * through the outer success field.
     */
    public class GetMethodForRetornarMSVideo extends AsyncTask<String, Void, String> {
    	
    	int status = 0;
    	
        JSONObject jsonObject = null;
		

        @Override
        protected String doInBackground(String... params) {
        	// Reading index 1 first means a call with only one parameter throws before the try
        	// block.
        	String nombreJuego = params[1];
			
			try {                         

                // For a game named "Chess", the cache file is "ChessVideoSearch.txt" and the
                // marker file is "ChessVideoNoSearch.txt". Both live in the deck storage
                // directory.
                String nombreArchivoVideo = String.format("%sVideoSearch.txt", nombreJuego); 
                File root = FileUtils.getDeckStorageDir(context);
                File searchVideo = new File(root, nombreArchivoVideo); 

                String nombreArchivoVideoNoSearch = String.format("%sVideoNoSearch.txt", nombreJuego); 
                File noExisteJuegoVideo = new File(root, nombreArchivoVideoNoSearch);

                // The exclusion list has a fixed name and is shared by every game. It is applied
                // only to links loaded from the cache, not to fresh network results.
                String nombreArchivoListaNegra = String.format("lista negra.txt");
                File listaNegra = new File(root, nombreArchivoListaNegra);

                List<String> linksArray = new ArrayList<String>();

        		// Each line of the cache file becomes one link, in file order, including blank
        		// lines.
        		if (searchVideo.exists()){
				    FileInputStream fis = new FileInputStream(searchVideo);
				    BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
	
	                String line = null;
	                while((line = reader.readLine()) != null) {
	                    linksArray.add(line);       
	                }
	                reader.close();

                    //*** Si encuentra un archivo de "Lista Negra" entonces quita de la lista los registros que tiene
                    if (listaNegra.exists()) {
                        // This removes every line of the exclusion file from the cached links.
                        // List.remove(Object) drops only the first equal entry, so a link cached
                        // twice keeps one copy.
                        FileInputStream fis1 = new FileInputStream(listaNegra);
                        BufferedReader reader1 = new BufferedReader(new InputStreamReader(fis1));

                        String line1 = null;
                        while((line1 = reader1.readLine()) != null) {
                            linksArray.remove(line1);
                        }
                        reader1.close();
                    }
                }                
        		
        		// A non-empty cache, or the presence of the no-results marker, ends the task
        		// without a network call. With only the marker present, the callback receives an
        		// empty list as a success.
        		if (linksArray.size()>0 || noExisteJuegoVideo.exists()) {
        			linksArrayFinal = linksArray;
        			success = true;
        			
        			if (noExisteJuegoVideo.exists()) {
        			}
        		}
        		
        		else {
	        		// The network path is reached only when the cache is missing or empties out
	        		// (for example after exclusion) and no marker file exists.
	        		URL search_url = new URL(params[0]);

		            // create the HTTP connection
		            HttpURLConnection urlConnection = (HttpURLConnection) search_url.openConnection();
		            
		            // This sends the subscription key in the header that the Bing Search API
		            // authenticates with; requests without a valid key are refused and never reach
		            // the HTTP_OK branch.
		            urlConnection.setRequestProperty ("Ocp-Apim-Subscription-Key", "YOUR_BING_SUBSCRIPTION_KEY");
		            urlConnection.setRequestMethod("GET");
		            urlConnection.setRequestProperty("Host", "api.cognitive.microsoft.com");
		            urlConnection.setUseCaches(false);
		            urlConnection.setAllowUserInteraction(false);
		            // Connect and read each give up after six seconds. The resulting
		            // SocketTimeoutException lands in the IOException handler, whose message check
		            // sets status to 1.
		            urlConnection.setConnectTimeout(6000); 
		            urlConnection.setReadTimeout(6000);
		            urlConnection.connect();
	
		            // 200 represents HTTP OK
		            int responseCode = urlConnection.getResponseCode();
		            // Any other response code leaves success at the false set by retornarMSVideo
		            // and leaves linksArrayFinal unchanged, so the callback is onFailure.
		            if(responseCode == HttpURLConnection.HTTP_OK){
		                // readStream returns null when the body cannot be read or is not a JSON
		                // object, which sends the task to the empty-list failure branch below.
		                jsonObject = readStream(urlConnection.getInputStream());
		                
		        		if (jsonObject!=null) {
			        		if (jsonObject.toString().length()>0) {
			                    // parseSearchResultsVideo returns null for small responses after
			                    // writing the no-results marker. It is called with the game name,
			                    // so the marker lands in the file this task checks on its next
			                    // run.
			                    List<String> temp = parseSearchResultsVideo(jsonObject, nombreJuego);
			                    // Saving is skipped inside the callee for a null or empty list.
			                    // Therefore a search that finds nothing leaves no cache file, and
			                    // the marker alone stops later requests.
			                    saveSearchResultVideo(temp, nombreJuego);
			                    
			                    // A null parse result is replaced with an empty list so the
			                    // callback never receives null. The search still counts as a
			                    // success.
			                    if (temp!=null) {
			                    	linksArrayFinal = temp;
			                    }
					    		else {
			        				linksArrayFinal = new ArrayList<String>();	        					
					    		}

			    				// Success here means the service answered with parseable JSON,
			    				// even if no usable YouTube links were extracted.
			    				success = true;
			        		}
			        		else{
	        					// A JSONObject's text is never empty, so this branch is reached
	        					// only in principle; it reports failure with an empty list.
	        					linksArrayFinal = new ArrayList<String>();
	        					success = false;						
			        		}
		        		}
		        		else{
        					linksArrayFinal = new ArrayList<String>();
        					success = false;						
		        		}
		            }

        		}
            }
            catch (MalformedURLException exc2) {
    			// URL parse errors and I/O errors both produce an empty list and a failure
    			// callback.
    			exc2.printStackTrace();
				linksArrayFinal = new ArrayList<String>();
				success = false;
    		}
            catch (IOException e) {
                e.printStackTrace();
				linksArrayFinal = new ArrayList<String>();
				success = false;

				// The timeout test matches the exception's text, covering messages containing
				// either "Timeout" or "timed out".
				if (e.toString().contains("Timeout") || e.toString().contains("timed out")) {
					status=1;
				}
            }  

            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread after doInBackground, so the listener is invoked
            // there; it reads the shared fields rather than the task's return value.
            if (success) {
                eventsVideo.onSuccess(linksArrayFinal);
            }
            else{
                eventsVideo.onFailure();
            }
        }
    }
	
    
    //***********************************************************************************
    public class GetMethodForRetornarImagenConArray extends AsyncTask<String, Void, String> {
		
        /**
         * This field is declared but the probe only checks the HTTP status and never parses a
         * body.
         */
        JSONObject jsonObject = null;
		

        @Override
        protected String doInBackground(String... params) {
        	// Only params[0] is used, as the image URL to probe.
        	String url_addr_search = params[0];
			
			try {         
				URL search_url = new URL(url_addr_search);

	            // create the HTTP connection
	            HttpURLConnection urlConnection = (HttpURLConnection) search_url.openConnection();
	            urlConnection.setRequestMethod("GET");
	            urlConnection.setUseCaches(false);
	            urlConnection.setAllowUserInteraction(false);
	            urlConnection.setConnectTimeout(6000); 
	            urlConnection.setReadTimeout(6000);
	            urlConnection.connect();

	            // 200 represents HTTP OK
	            int responseCode = urlConnection.getResponseCode();
	            if(responseCode == HttpURLConnection.HTTP_OK){

	                // The body is read in 8 KB chunks and discarded until end of stream. The
	                // download only proves the image is reachable; nothing is kept.
	                DataInputStream inputStream = new DataInputStream(urlConnection.getInputStream());
	                try {
	                    byte[] buffer = new byte[8192];
	                    while (inputStream.read(buffer) != -1) {
	                    }
	                } finally {
	                    inputStream.close();
	                }
	                // success is set true only on HTTP 200; other codes leave success at whatever
	                // value it already held, because this task does not reset it.
	                success = true;
	            }
	            urlConnection.disconnect();
            }
            catch (MalformedURLException exc2) {
    			exc2.printStackTrace();
				success = false;
    		}
            catch (IOException e) {
                e.printStackTrace();
				success = false;
				
				// Consecutive timeouts raise the counter and any other I/O error resets it. A
				// successful download leaves the counter as it is.
				if (e.toString().contains("Timeout") || e.toString().contains("timed out")) {
					cicloTimeout = cicloTimeout + 1;
				}
				else {
					cicloTimeout = 0;
				}

				// On the third counted timeout the probe reports success anyway. For example,
				// timeouts on three runs in a row give counts 1, 2, 3, and the third run calls
				// onSuccess. Later timeouts reach 4 and beyond, so they do not match this test.
				if (cicloTimeout==3) {
					success = true;
				}
            }  

            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            if (success) {
            	// The listener always receives the fixed arguments 1, 2, 3 and 4, not values
            	// derived from the probe.
            	eventsForRetornarImagenConArray.onSuccess(1,2,3,4);
            }
            else{
            	eventsForRetornarImagenConArray.onFailure(1,2,3,4);
            }
        }
    }

    //***********************************************************************************
    public void retornarMS (final String nombreJugador, final String nombreJuego, final ICallbacks events) {
        try {
            // Cleared so that a non-200 reply, which assigns nothing in the task, produces
            // onFailure.
            success = false;

        	this.events = events;

            // Same base URL and override property as the video search, but the images endpoint is
            // asked for up to 20 results.
            String temp_url_addr_search = System.getProperty("match4app.search.url", "https://api.cognitive.microsoft.com/bing/v5.0") + "/images/search?q=%s&count=20";

            String url_addr_search = String.format(temp_url_addr_search, URLEncoder.encode(nombreJugador,"utf-8"));

            GetMethodForRetornarMS getMethod = new GetMethodForRetornarMS();

            // run through the search process on the background
            getMethod.execute(url_addr_search, nombreJuego);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    
    //***********************************************************************************
    public class GetMethodForRetornarMS extends AsyncTask<String, Void, String> {
    	
    	/**
    	 * status is set to 1 on a timeout but is not read anywhere in this class.
    	 */
    	int status = 0;
    	
        JSONObject jsonObject = null;
		

        @Override
        protected String doInBackground(String... params) {
        	// params[1] is the game name used for the cache file names; params[0] is the
        	// already-encoded search URL.
        	String nombreJuego = params[1];
			
			try {                         

                // For the game "Chess", the image cache is "ChessSearch.txt" and the marker is
                // "ChessNoSearch.txt". Unlike the video task, there is no exclusion list here.
                String nombreArchivo = String.format("%sSearch.txt", nombreJuego); 
                File root = FileUtils.getDeckStorageDir(context);
                File searchJuego = new File(root, nombreArchivo); 

                String nombreArchivoNoSearch = String.format("%sNoSearch.txt", nombreJuego); 
                File noExisteJuego = new File(root, nombreArchivoNoSearch);
                
                List<String> linksArray = new ArrayList<String>();  

        		// Cached links are read one per line in the order saveSearchResult wrote them.
        		if (searchJuego.exists()){
				    FileInputStream fis = new FileInputStream(searchJuego);
				    BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
	
	                String line = null;
	                while((line = reader.readLine()) != null) {
	                    linksArray.add(line);       
	                }
	                reader.close();
                }                
        		
        		// A non-empty cache or an existing no-results marker short-circuits the network
        		// request. With only the marker, the callback gets an empty list as a success.
        		if (linksArray.size()>0 || noExisteJuego.exists()) {
        			linksArrayFinal = linksArray;
        			success = true;
        		}
        		else {
	        		// The network request uses the same headers and six-second timeouts as the
	        		// video search.
	        		URL search_url = new URL(params[0]);

		            // create the HTTP connection
		            HttpURLConnection urlConnection = (HttpURLConnection) search_url.openConnection();
		            urlConnection.setRequestProperty ("Ocp-Apim-Subscription-Key", "YOUR_BING_SUBSCRIPTION_KEY");
		            urlConnection.setRequestMethod("GET");
		            urlConnection.setRequestProperty("Host", "api.cognitive.microsoft.com");
		            urlConnection.setUseCaches(false);
		            urlConnection.setAllowUserInteraction(false);
		            urlConnection.setConnectTimeout(6000); 
		            urlConnection.setReadTimeout(6000);
		            urlConnection.connect();
	
		            // 200 represents HTTP OK
		            int responseCode = urlConnection.getResponseCode();
		            if(responseCode == HttpURLConnection.HTTP_OK){
		                jsonObject = readStream(urlConnection.getInputStream());
		                
		        		if (jsonObject!=null) {
			        		if (jsonObject.toString().length()>0) {
			                    // For small responses, parseSearchResults writes the image
			                    // no-results marker and returns null. For larger ones it returns
			                    // the cleaned image links, possibly an empty list.
			                    List<String> temp = parseSearchResults(jsonObject, nombreJuego);
			                    // A null or empty list is not saved, so the only on-disk result of
			                    // an empty search is the marker file.
			                    saveSearchResult(temp, nombreJuego);
			                    
			                    if (temp!=null) {
			                    	linksArrayFinal = temp;
			                    }
					    		else {
			        				linksArrayFinal = new ArrayList<String>();	        					
					    		}

			    				// Any parseable JSON reply counts as success, even when it yields
			    				// no links.
			    				success = true;
			        		}
			        		else{
	        					linksArrayFinal = new ArrayList<String>();
	        					success = false;						
			        		}
		        		}
		        		else{
        					linksArrayFinal = new ArrayList<String>();
        					success = false;						
		        		}
		            }

        		}
            }
            catch (MalformedURLException exc2) {
    			exc2.printStackTrace();
				linksArrayFinal = new ArrayList<String>();
				success = false;
    		}
            catch (IOException e) {
                e.printStackTrace();
				linksArrayFinal = new ArrayList<String>();
				success = false;

				if (e.toString().contains("Timeout") || e.toString().contains("timed out")) {
					status=1;
				}
            }  

            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // Reports the image result to the listener stored by retornarMS; linksArrayFinal may
            // be the cached list, a freshly parsed list or an empty list.
            if (success) {
            	events.onSuccess(linksArrayFinal);
            }
            else{
            	events.onFailure();
            }
        }
    }
    
    
    //************************************************************************
    private JSONObject readStream(InputStream in) {
    	
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        JSONObject myJson = null;
        
        try {
            // The reader uses the platform default charset, and the lines are concatenated without
            // separators. This is harmless for JSON, because line breaks there are only
            // whitespace.
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            
            // A body that is not a JSON object, such as a top-level array or an error page, throws
            // JSONException. That leaves myJson null, which callers treat as failure.
            myJson = new JSONObject(builder.toString());

        } catch (IOException e) {

            e.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        } 
        finally
        {

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returns null whenever reading or parsing failed; the reader is closed in every case.
        return myJson;
    }

    //************************************************************************
    public boolean saveSearchResult(List<String> result, String nombreJuego) {
        
    	// Null and empty lists return false without touching the disk, so an existing cache file
    	// is left as it was.
    	if (result==null) {
    		return false;
    	}
    	
    	if (result.size()<=0) {
    		return false;
    	}

    	try {
    		String nombreArchivo = String.format("%sSearch.txt", nombreJuego); 
    		            
    	    File root = FileUtils.getDeckStorageDir(context);
    	    File archivo = new File(root, nombreArchivo);
            
    	    // FileWriter truncates any existing file, so the cache always holds exactly the latest
    	    // list.
    	    FileWriter fw = new FileWriter(archivo);
            int numberSearchResult = result.size();
            for (int i=0;i<numberSearchResult;i++) {
                if (result.size()>0) {
                    String fila = result.get(i).toString();
                    fw.write(fila);
                    
                    // Links are separated by newlines with none after the last, e.g. ["a", "b"] is
                    // written as "a\nb". Reading it back line by line restores both entries.
                    if (i<numberSearchResult-1) {
                        fw.write("\n");
                    }
                }
            }           
            
            fw.close();

    	}
    	catch (IOException e) {
    		e.printStackTrace();
    		return false;
    	}
    	
		return true;
	}

    
    /**
     * Same write rules as saveSearchResult, but into the video cache file read by
     * GetMethodForRetornarMSVideo.
     */
    public boolean saveSearchResultVideo(List<String> result, String nombreJuego) {
        
    	if (result==null) {
    		return false;
    	}
    	
    	if (result.size()<=0) {
    		return false;
    	}

    	try {
    		// The name must match the one the video task reads, "<game>VideoSearch.txt", or cached
    		// results would never be found.
    		String nombreArchivo = String.format("%sVideoSearch.txt", nombreJuego); 
    		            
    	    File root = FileUtils.getDeckStorageDir(context);
    	    File archivo = new File(root, nombreArchivo);
            
    	    FileWriter fw = new FileWriter(archivo);
            int numberSearchResult = result.size();
            for (int i=0;i<numberSearchResult;i++) {
                if (result.size()>0) {
                    String fila = result.get(i).toString();
                    fw.write(fila);
                    
                    if (i<numberSearchResult-1) {
                        fw.write("\n");
                    }
                }
            }           
            
            fw.close();

    	}
    	catch (IOException e) {
    		e.printStackTrace();
    		return false;
    	}
    	
		return true;
	}
    
    
    //************************************************************************
    private String extractYoutubeIdFromLink (String link) {
    	String regexp = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
    	Pattern compiledPattern = Pattern.compile(regexp);
    	Matcher matcher = compiledPattern.matcher(link);

    	if(matcher.find()){
    		// Only a match of exactly 11 characters is returned; a shorter or longer one, or no
    		// match at all, yields an empty string, which the caller drops.
    		if (matcher.group().length()==11) {  
    			return matcher.group();
    		}else{
    		    //Error
    			return "";
    		}
    	}else{
    		return "";
    	}
    }
    
    
    /**
     * Turns a video search response into a list of YouTube ids, or returns null after writing the
     * no-results marker when the response is small. A JSONException midway returns the ids
     * collected before it.
     */
    private List<String> parseSearchResultsVideo(JSONObject result, String nameOfPlayer) {
        
    	List<String> list = new ArrayList<String>();        
		
        // The branch is chosen by the length of the whole JSON text, not by the number of results.
        // Replies longer than 3000 characters are parsed, and shorter ones are treated as empty.
        int largoJson = result.toString().length();
        if (largoJson>3000) {
            try {

                String item = null;

                // A reply without a "value" array, or an entry without "contentUrl", throws
                // JSONException. That ends the loop and returns what was gathered so far.
                JSONArray array = result.getJSONArray("value");  
                
                int size = array.length();          
                for (int i=0;i<size;i++) {
                	item = array.getJSONObject(i).get("contentUrl").toString();   
                	
                	if (item.length()!=0) {
	    	                // A redirect link carrying the real address after "&r=http" is cut
	    	                // down to that address. For example,
	    	                // "...&r=http%3a%2f%2fexample.org%2fv" becomes
	    	                // "http%3a%2f%2fexample.org%2fv", which is decoded later.
	    	                if (item.indexOf("&r=http")!=-1) {
	                			item = "http".concat(StringUtils.substringAfterLast(item, "&r=http"));
	                		}
	                		
	                		// Links not containing "youtube.com" are skipped entirely, so the list
	                		// holds only YouTube ids.
	                		if (item.indexOf("youtube.com")!=-1) {
	                			item = extractYoutubeIdFromLink(item);
	                			
		                		try {
	                			    // The id is extracted before URL decoding, and decoding an id
	                			    // with no percent signs leaves it unchanged. Empty ids from
	                			    // failed extraction are not added.
	                			    item = URLDecoder.decode( item, "UTF-8"); 
	                        	    if (item.length()>0) {
	                        		    list.add(item);
	                        	    }
	                        	
		                        } catch (UnsupportedEncodingException e) {
		                        	if (item.length()>0) {
	                        	        list.add(item);
		                        	}
		                        }
	                		}
                	}            	
                }

            } catch (JSONException e) {
                // returns the links collected so far
            }
        }        
        else {
        	// Only replies of 11 to 3000 characters create the marker, so a near-empty object like
        	// "{}" does not mark the game as having no results. A null is returned in both
        	// sub-cases.
        	if (result.toString().length()>10 && result.toString().length()<3001) {
                
                // nameOfPlayer receives the game name from the task, so this writes
                // "<game>VideoNoSearch.txt". An empty file is enough, because only its existence
                // is checked.
                String nombreArchivo = String.format("%sVideoNoSearch.txt", nameOfPlayer); 
    		    
    		    File root = FileUtils.getDeckStorageDir(context);
    		    File archivo = new File(root, nombreArchivo);
                
    		    try {
    			    FileWriter fw =	new FileWriter(archivo);
                    fw.close();
    		    } catch (IOException e) {	
                    e.printStackTrace();
                }
        	}
    	
        	// Returning null tells the caller to use an empty list while still reporting success.
        	return null;
        }  	

        return list;
    }
    
    
    /**
     * Turns an image search response into direct image links, trimming each to end at its file
     * extension and URL-decoding it. For small responses, it writes the no-results marker and
     * returns null.
     */
    private List<String> parseSearchResults(JSONObject result, String nameOfPlayer) {
        List<String> list = new ArrayList<String>();        
        
            // The same 3000-character split as the video parser: longer replies are parsed, and
            // shorter ones are treated as having no results.
            int largoJson = result.toString().length();
            if (largoJson>3000) {
                try {

                    String item = null;

                    // A missing "value" array or "contentUrl" field throws JSONException, and the
                    // list gathered so far is returned.
                    JSONArray array = result.getJSONArray("value");  
                    
                    int size = array.length();
                    for (int i=0;i<size;i++) {
                        item = array.getJSONObject(i).get("contentUrl").toString();   
                        
                        if (item.length()!=0) {
	    	                // The real image address after "&r=http" replaces the redirect link.
	    	                // For example, "...&r=http%3a%2f%2fsite.com%2fa.jpg&p=1" becomes
	    	                // "http%3a%2f%2fsite.com%2fa.jpg&p=1".
	    	                if (item.indexOf("&r=http")!=-1) {
	                			item = "http".concat(StringUtils.substringAfterLast(item, "&r=http"));
	                		}

	                		// The extensions are tested in the fixed order .jpg, .JPG, .png, .PNG,
	                		// .jpeg, .JPEG, .gif, .GIF, .tif, .TIF, and the first one found wins.
	                		// Links with none of these are dropped.
	                		if (item.indexOf(".jpg")!=-1) {
	                			item = StringUtils.substringBeforeLast(item, ".jpg").concat(".jpg");	
	                			
	                		    try {
	                			    item = URLDecoder.decode( item, "UTF-8"); 
	                			    list.add(item);
	                		    } catch (UnsupportedEncodingException e) {
	                		    	list.add(item);
	                		    }
	                		}
	                		
	                		else if (item.indexOf(".JPG")!=-1) {
	                			item = StringUtils.substringBeforeLast(item, ".JPG").concat(".JPG");	
	                			
	                		    try {
	                			    item = URLDecoder.decode( item, "UTF-8"); 
	                			    list.add(item);
	                		    } catch (UnsupportedEncodingException e) {
	                		    	list.add(item);
	                		    }
	                		}
	                		
	                		else if (item.indexOf(".png")!=-1) {
	                			item = StringUtils.substringBeforeLast(item, ".png").concat(".png");	
	                			
	                		    try {
	                			    item = URLDecoder.decode( item, "UTF-8"); 
	                			    list.add(item);
	                		    } catch (UnsupportedEncodingException e) {
	                		    	list.add(item);
	                		    }
	                		}
	                		
	                		else if (item.indexOf(".PNG")!=-1) {
	                			item = StringUtils.substringBeforeLast(item, ".PNG").concat(".PNG");	
	                			
	                		    try {
	                			    item = URLDecoder.decode( item, "UTF-8"); 
	                			    list.add(item);
	                		    } catch (UnsupportedEncodingException e) {
	                		    	list.add(item);
	                		    }
	                		}	                				
	                		
	                		else if (item.indexOf(".jpeg")!=-1) {
	                			item = StringUtils.substringBeforeLast(item, ".jpeg").concat(".jpeg");	
	                			
	                		    try {
	                			    item = URLDecoder.decode( item, "UTF-8"); 
	                			    list.add(item);
	                		    } catch (UnsupportedEncodingException e) {
	                		    	list.add(item);
	                		    }
	                		}
	                		
	                		else if (item.indexOf(".JPEG")!=-1) {
	                			item = StringUtils.substringBeforeLast(item, ".JPEG").concat(".JPEG");	
	                			
	                		    try {
	                			    item = URLDecoder.decode( item, "UTF-8"); 
	                			    list.add(item);
	                		    } catch (UnsupportedEncodingException e) {
	                		    	list.add(item);
	                		    }
	                		}
	                		
	                		else if (item.indexOf(".gif")!=-1) {
	                			item = StringUtils.substringBeforeLast(item, ".gif").concat(".gif");	
	                			
	                		    try {
	                			    item = URLDecoder.decode( item, "UTF-8"); 
	                			    list.add(item);
	                		    } catch (UnsupportedEncodingException e) {
	                		    	list.add(item);
	                		    }
	                		}
	                		
	                		
	                		else if (item.indexOf(".GIF")!=-1) {
	                			item = StringUtils.substringBeforeLast(item, ".GIF").concat(".GIF");	
	                			
	                		    try {
	                			    item = URLDecoder.decode( item, "UTF-8"); 
	                			    list.add(item);
	                		    } catch (UnsupportedEncodingException e) {
	                		    	list.add(item);
	                		    }
	                		}
	                		
	                		else if (item.indexOf(".tif")!=-1) {
	                			item = StringUtils.substringBeforeLast(item, ".tif").concat(".tif");	
	                			
	                		    try {
	                			    item = URLDecoder.decode( item, "UTF-8"); 
	                			    list.add(item);
	                		    } catch (UnsupportedEncodingException e) {
	                		    	list.add(item);
	                		    }
	                		}
	                		
	                		else if (item.indexOf(".TIF")!=-1) {
	                			item = StringUtils.substringBeforeLast(item, ".TIF").concat(".TIF");	
	                			
	                		    try {
	                			    item = URLDecoder.decode( item, "UTF-8"); 
	                			    list.add(item);
	                		    } catch (UnsupportedEncodingException e) {
	                		    	list.add(item);
	                		    }
	                		}	                		
                       	}    	                		
                    }

                } catch (JSONException e) {
                    // returns the links collected so far
                }
            }        
            else {
            	// Replies of 11 to 3000 characters write the marker; smaller ones return null
            	// without writing anything.
            	if (result.toString().length()>10 && result.toString().length()<3001) {
                    
                    // Called with the game name, so this creates the empty "<game>NoSearch.txt"
                    // that makes later image searches for this game skip the network.
                    String nombreArchivo = String.format("%sNoSearch.txt", nameOfPlayer); 
        		    
        		    File root = FileUtils.getDeckStorageDir(context);
        		    File archivo = new File(root, nombreArchivo);
                    
        		    try {
        			    FileWriter fw =	new FileWriter(archivo);
                        fw.close();
        		    } catch (IOException e) {	
                        e.printStackTrace();
                    }
            	}
            		            	        	
            	// null signals "no results" to the task, which then reports success with an empty
            	// list.
            	return null;
            } 
        
        // Returns only links that had a recognised extension, in response order, possibly none.
        return list;
    }

}
