package com.mibevik.match4app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

@SuppressWarnings("UnusedDeclaration")
public class PortadaFragment extends Fragment {
    //Para animaciones
    private final static long DURATION = 500;
    public static final int NONE = 0;
    public static final int MOVE = 1;
    public static final int CUBE = 2;
    public static final int FLIP = 3;
    public static final int PUSHPULL = 4;
    public static final int SIDES = 5;
    public static final int CUBEMOVE = 6;
    public static final int MOVECUBE = 7;
    public static final int PUSHMOVE = 8;
    public static final int MOVEPULL = 9;
    public static final int FLIPMOVE = 10;
    public static final int MOVEFLIP = 11;
    public static final int FLIPCUBE = 12;
    public static final int CUBEFLIP = 13;
    /**
     * Static, so one value is shared by every instance.
     */
    public static int conAnimacion = 0;
    public static final int NODIR = 0;
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    //Para la asociación fragmento-activity
    PortadaFragment.PortadaListener mCallback;
    //Cada seguimiento tiene su log con su tag para ver resultados
    private static final String TAG = "Fruta";
    private ImageView dorsoView;
    public Bitmap bitmapOriginal = null;;
    public Bitmap bitmapInt = null;
    private boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    private String linkPortada = "", linkDorso = "";

    //Para picasso
    private Picasso picasso;
    private Picasso.Builder builder;
    private Picasso picassoPortada;
    private OkHttpClient okhttpclient = new OkHttpClient();
    private OkHttpDownloader okHttpDownloader = new OkHttpDownloader(okhttpclient);

    //Para la búsqueda del fetchback
    private ProcesarBingSearch bingSearch;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only MOVE and CUBE animate; every other style returns null, which leaves the default
        // transition.
        if (conAnimacion == MOVE) {
            return FlipAnimation.create(LEFT, enter, DURATION);
        } else if (conAnimacion == CUBE) {
            return FlipAnimation.create(RIGHT, enter, DURATION);
        } else {
            return null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_carta_dorso, container, false);

        //Seteamos la imagen y el link de la imagen
        dorsoView = view.findViewById(R.id.imageViewDorso);

        //Creamos la instancia de ProcesarBingSearch
        bingSearch = new ProcesarBingSearch(getActivity());

        //Seteamos el picasso con el OkHttpDownloader; si hay demasiadas redirecciones, se reintenta la portada sobre HTTPS
        builder = new Picasso.Builder(getActivity()).downloader(okHttpDownloader).indicatorsEnabled(false);
        builder.listener(new Picasso.Listener() {
            @Override
            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                e.printStackTrace();
                if (e.toString().equals("java.net.ProtocolException: Too many follow-up requests: 21")){
                    //La portada
                    picasso.load(linkPortada.replace("http://", "https://")).fit().placeholder(R.drawable.hourglass).into(dorsoView);
                }
            }
        });
        if (picassoPortada == null) {
            picassoPortada = builder.build();
        }

        //Ahora ponemos las imágenes, sea un url o un path del dispositivo
        if (!(this.linkPortada.startsWith("/")) && !(this.linkPortada.startsWith("content://"))){

            //Comprobamos que tenga link
            if (this.linkPortada.length() > 0){
                showPortada(this.linkPortada);
            }

        } else {

            //Agregamos estos if para los requerimientos nuevos de permisos en Marshmallow
            if(ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Code 3 marks the front request and 4 the back one; until permission is granted
                // nothing is loaded for that side.
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
            } else {
                //Nos aseguramos de mostrar las portadas como de costumbre
                showPortada(linkPortada);
            }

        }

        //Ahora ponemos las imágenes, sea un url o un path del dispositivo
        if (!(this.linkDorso.startsWith("/")) && !(this.linkDorso.startsWith("content://"))){

            //Comprobamos que tenga link
            if (this.linkDorso.length() > 0){
                procesarBackFetch(this.linkDorso);
            }

        } else {

            //Agregamos estos if para los requerimientos nuevos de permisos en Marshmallow
            if(ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
            } else {
                //Nos aseguramos de mostrar las portadas como de costumbre
                procesarBackFetch(linkDorso);
            }

        }

        //Para obtener el tamaño del ImageView después de que se haya renderizado
        ViewTreeObserver vto = dorsoView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                //Para obtener el tamaño del ImageView después de que se haya renderizado
                if (dorsoView.getWidth() > 0) {
                    PicassoSingleton.setMedidaImageViewPlay(dorsoView.getWidth(), dorsoView.getHeight());
                }
                // The listener removes itself after the first pass, so the size is stored at most
                // once; a zero width on that pass stores nothing.
                ViewTreeObserver obs = dorsoView.getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(this);
            }
        });

        return view;
    }

    public void setearPicasso(Picasso picasso) {
        this.picasso = picasso;
    }

    /**
     * The result goes to targetParaFetch, not to a view; picasso must have been set through
     * setearPicasso first, since it is used without a null check.
     */
    public void procesarBackFetch(String linkDorso){

        //Nos aseguramos primero de saber que estamos en el modo adecuado para sacar la imagen
        if (!(linkDorso.startsWith("/")) && !(linkDorso.startsWith("content://"))){

            // Without a connection nothing is loaded and no error image is shown.
            if ((linkDorso.length() > 0) && (bingSearch.isConnectionAvailable())) {
                String bingLink = "";
                if (!(linkDorso.toLowerCase().matches("^\\w+://.*"))) {
                    //Si el link no tiene HTTP o HTTPs, se le agrega
                    bingLink = "http://" + linkDorso;
                } else {
                    bingLink = linkDorso;
                }

                //Ahora procedemos con la imagen
                picasso.load(bingLink)
                        .placeholder(R.drawable.under_construction)
                        .error(R.drawable.no_image_available)
                        .into(targetParaFetch);
            }
        } else {
            File file = new File(linkDorso);
            boolean esContent = linkDorso.startsWith("content://");
            if (esContent || file.exists()){
                Uri uriFile = esContent ? Uri.parse(linkDorso) : Uri.fromFile(file);
                // The resize limits the decoded size of local files.
                picasso.load(uriFile)
                        .resize(PicassoSingleton.MAX_WIDTH, PicassoSingleton.MAX_HEIGHT)
                        .placeholder(R.drawable.under_construction)
                        .error(R.drawable.no_image_available)
                        .into(targetParaFetch);
            }
        }
    }

    //Una instancia del targetParaFetch por medio de un OnBitMapLoaded
    private Target targetParaFetch = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The field holding this Target keeps it reachable; Picasso keeps targets only weakly,
            // so a local instance could be collected before it is called.
            setearImageFromTarget(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {}

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {}
    };

    //Función que redimensiona el Bitmap cargado y avisa que el dorso ya se cargó
    private void setearImageFromTarget(final Bitmap bitmap) {
        //El tamaño lo queremos igual que el del ImageView de juego
        if ((PicassoSingleton.widthImagePlay > 0) && (PicassoSingleton.heightImagePlay > 0)) {
            // Sizes come from the first layout pass in onCreateView; before that they are 0 and
            // the else branch estimates them.
            bitmapInt = PicassoSingleton.BITMAP_RESIZER(bitmap, PicassoSingleton.widthImagePlay, PicassoSingleton.heightImagePlay);
            //Ahora creamos el bitmap original
            generaBitmapOriginal(bitmap);
        } else {

            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

            //Las medidas de altura de la imagen (del alto usable) la notamos así:
            int tamanioY = (int) (PicassoSingleton.heightUsableView * 0.6875) - 7;
            //El tamanio X
            int tamanioX = tamanioY * 1000/1528;
            //Le quitamos los espacios arriba y abajo
            bitmapInt = PicassoSingleton.BITMAP_RESIZER(bitmap, tamanioX - 6, tamanioY);

            //Ahora creamos el bitmap original
            generaBitmapOriginal(bitmap);
        }
        //Para decirle al modulator que ya se seteo el dorso, por lo menos
        if (mCallback != null){
            // Called even when a copy failed for lack of memory, so bitmapOriginal may still be
            // null here.
            mCallback.yaSeCargoDorso();
        }
    }

    private void generaBitmapOriginal(Bitmap bitmapFromScryFall){
        Bitmap.Config conf;
        // Either side above 2048 forces width 512; 3000 x 4000 gives ratio 0.1707 and height 682.
        if (bitmapFromScryFall.getWidth() > 2048 || bitmapFromScryFall.getHeight() > 2048){
            //Si es muy grande, lo escalamos a 512 de ancho
            double ratio = 512.0 / bitmapFromScryFall.getWidth();
            int height = (int) (bitmapFromScryFall.getHeight() * ratio);
            // On OutOfMemoryError bitmapOriginal keeps its previous value, null the first time.
            try{
                bitmapOriginal = Bitmap.createScaledBitmap(bitmapFromScryFall, 512, height, true);
            } catch (OutOfMemoryError error){
            }
        } else {
            // getConfig() can return null for formats without a public config, so ARGB_8888 is
            // used then.
            if (bitmapFromScryFall.getConfig() != null){
                conf = bitmapFromScryFall.getConfig();
            } else {
                conf = Bitmap.Config.ARGB_8888;
            }
            try{
                bitmapOriginal = bitmapFromScryFall.copy(conf, true);
            } catch (OutOfMemoryError error){
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the MainModule so we can send events to the host
            Activity yourActivity;
            if (context instanceof Activity){
                yourActivity = (Activity) context;
                // If the activity does not implement PortadaListener the cast fails, mCallback
                // stays null and no callbacks are sent.
                mCallback = (PortadaFragment.PortadaListener) yourActivity;
            }
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface; it is ignored
        }
    }

    public void showPortada(String linkPortada) {
        this.linkPortada = linkPortada;

        if (!(this.linkPortada.startsWith("/")) && !(this.linkPortada.startsWith("content://"))){

            //Comprobamos que tenga link
            if (this.linkPortada.length() > 0){
                //Se revisa el link; si no lo tiene con el Http, se lo agrega
                if (!(this.linkPortada.toLowerCase().matches("^\\w+://.*"))) {
                    this.linkPortada = "http://" + this.linkPortada;
                }
                try{
                    // The Picasso built once from builder carries the failure listener; it is
                    // null before onCreateView and after onDestroy.
                    picassoPortada.load(this.linkPortada).fit().placeholder(R.drawable.hourglass).into(dorsoView);
                } catch (OutOfMemoryError e){}

            }

        } else {

            setImageFromLibrary(this.linkPortada);

        }
    }

    private void setImageFromLibrary(String link) {
        // "DorsoDefault" shows the hourglass without touching storage.
        if (link.equals("DorsoDefault")) {
            Picasso.with(getActivity()).load(R.drawable.hourglass).fit().into(dorsoView);
        } else if (isKitKat && !link.startsWith("content://")) {
            File file = new File(link);
            if (file.exists()) {
                Uri uriFile = Uri.fromFile(file);
                picassoPortada.load(uriFile).fit().networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.hourglass).into(dorsoView);
            } else {
                picassoPortada.load(R.drawable.hourglass).fit().networkPolicy(NetworkPolicy.OFFLINE).into(dorsoView);
            }
        } else {
            Uri imageUri = Uri.parse(link);
            Picasso.with(getActivity()).load(imageUri).fit().fit().placeholder(R.drawable.hourglass).into(dorsoView);
        }
    }

    /**
     * Must be called before the view is created, since onCreateView reads both links; a null link
     * would throw on startsWith.
     */
    public void setearLinks(String linkPortada, String linkDorso) {
        this.linkPortada = linkPortada;
        this.linkDorso = linkDorso;
    }

    @Override
    public void onDestroy() {

        //Recolectar
        if (mCallback != null){
            // After this every reference is null, so showPortada or procesarBackFetch on a
            // destroyed fragment would throw NullPointerException.
            mCallback = null;
        }
        if (bingSearch != null){
            bingSearch = null;
        }
        if (builder != null){
            builder = null;
        }
        if (picassoPortada != null){
            picassoPortada.shutdown();
            picassoPortada = null;
        }
        if (targetParaFetch != null){
            targetParaFetch = null;
        }
        if (picasso!=null){
            picasso = null;
        }
        if (bitmapOriginal != null){
            bitmapOriginal = null;
        }
        if (bitmapInt != null){
            bitmapInt = null;
        }
        if (okhttpclient != null){
            okhttpclient = null;
        }
        if (okHttpDownloader != null){
            okHttpDownloader = null;
        }
        if (dorsoView != null){
            dorsoView = null;
        }
        if (linkDorso != null){
            linkDorso = null;
        }
        if (linkPortada != null){
            linkPortada = null;
        }

        super.onDestroy();
    }

    public void detachModulator() {
        // Stops callbacks to the host without destroying the fragment.
        this.mCallback = null;
    }

    //Para la asociación fragmento-activity
    public interface PortadaListener {
        void PortadaLista();
        void yaSeCargoDorso();
    }

    public @interface AnimationStyle {
    }

    public @interface AnimationDirection {
    }
}
