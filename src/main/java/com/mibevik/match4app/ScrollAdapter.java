/*
 * Backs a grid of deck covers. The constructor turns parsed deck files, plus optional opponent
 * deck names and covers, into a list of items; getView binds each item to a recycled grid_item
 * view. Covers come from bundled drawables for surprise decks, from local files via Picasso when
 * permission was given, or from remote URLs loaded through a Picasso Target. Tinting depends on
 * the item's esLarguito flag and on the selection indices held by the shared
 * MultiPlayerSingletonF. cleanIt sets the item list to null, so getCount and getView throw
 * afterwards and it must be the last call.
 */
package com.mibevik.match4app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ScrollAdapter extends BaseAdapter {
    private static final String TAG = "Fruta";
    private Picasso picasso;

    /**
     * The GridView binds to an array of Items -- this class.
     */
    private static class Item {
        public String name;
        public final int drawableId;
        public String linkPortada;
        public final Boolean esDelOponente;
        public final Boolean esLarguito;
        /**
         * Index of the item among those actually added (j in the constructor), which runs behind
         * the loop index when decks with empty names are skipped.
         */
        public final int positionTag;
        public final Boolean esSorpresa;

        Item(String name, int drawableId, String linkPortada, Boolean esDelOponente, Boolean esLarguito, int positionTag
                , Boolean esSorpresa) {
            this.name = name;
            this.drawableId = drawableId;
            this.linkPortada = linkPortada;
            this.esDelOponente = esDelOponente;
            this.esLarguito = esLarguito;
            this.positionTag = positionTag;
            this.esSorpresa = esSorpresa;
        }
    }

    private List<Item> mItems = new ArrayList<>();
    private final LayoutInflater mInflater;
    /**
     * The first non-zero measured size of any picture is cached here and reused to resize every
     * later bitmap, even for views not yet measured.
     */
    private int pictureGetMeasuredWidth = 0;
    private int pictureGetMeasuredHeight = 0;
    private Context contextScroll = null;
    private Boolean tienePermiso = false;

    // Esto lo uso para mostrar las carillas "Sorpresas" con colores diferentes.-
    private int colorSorpresa = 0;



    /**
     * A null readXMLFile leaves the adapter empty. When numeroDeMazosLocales is -1, every index is
     * read from readXMLFile and the extra names are not shown.
     */
    public ScrollAdapter(Context context
            , ArrayList<ReadXMLFile> readXMLFile
            , ArrayList<String> nombresLocales, ArrayList<String> portadasLocales, boolean _tienePermiso
            , int numeroDeMazosLocales, ArrayList<Boolean> mazosEsLarguito, Boolean esSorpresas
            , List<String> descartesSumiDeRetro, List<String> nombresDeSorpresas) {

        // Keeps the shared multiplayer state whose mazoSeleccionadoPorLocal and
        // mazoSeleccionadoPorOponente indices decide the tint in getView.
        this.MPSingletonF=MultiPlayerSingletonF.getSharedInstance(context);

        contextScroll = context;
        // Only affects covers given as local paths or content URIs; remote covers load either way.
        if (_tienePermiso) {
            tienePermiso = true;
        }
        mInflater = LayoutInflater.from(context);
        this.numeroDeMazosLocales = numeroDeMazosLocales;

        if (readXMLFile == null) {
            return;
        }



        // totalDeCasos = cantidad de mazos leidos + nombres adicionales (sin ellos con -1)
        int totalDeCasos = readXMLFile.size();
        // Example: 3 parsed decks, numeroDeMazosLocales 3 and 2 opponent names give totalDeCasos
        // 5. Indices 0 to 2 read readXMLFile, and indices 3 and 4 read nombresLocales and
        // portadasLocales at offsets 0 and 1. Every index from numeroDeMazosLocales onward needs
        // an entry in both lists.
        if (numeroDeMazosLocales != -1 && nombresLocales != null && nombresLocales.size() > 0) {
            totalDeCasos += nombresLocales.size();
        }



        // Aqui lleno el mItems
        int j = 0;
        for(int i = 0; i< totalDeCasos; i++){

            String _name = "";
            ReadXMLFile aReadXMLFile = null;
            boolean esSorpresa = false;
            boolean esDelOponente = false;
            boolean esLarguito = true;

            // i > numeroDeMazosLocales - 1 is the same as i >= numeroDeMazosLocales.
            if(numeroDeMazosLocales != -1 && i > (numeroDeMazosLocales-1)) {
                _name = nombresLocales.get(i - numeroDeMazosLocales);
                esDelOponente = true;
            } else {
                aReadXMLFile = readXMLFile.get(i);
                _name = aReadXMLFile.getDeckName();
                // A deck is shown as a surprise only when its name is listed in nombresDeSorpresas
                // and the adapter itself was not built with esSorpresas true.
                if(_name != null
                        && nombresDeSorpresas != null
                        && nombresDeSorpresas.size() > 0
                        && nombresDeSorpresas.contains(_name)
                        && !esSorpresas) {
                    esSorpresa = true;
                }
                // Decks with no matching entry in mazosEsLarguito keep the default true and are
                // drawn in colour.
                if(mazosEsLarguito != null && mazosEsLarguito.size()>i ) {
                    esLarguito = mazosEsLarguito.get(i);
                }
            }
            // Si viene vacio no lo agrego.
            if(_name.length()==0) {
                continue;
            }
            // Cargo todo al mItems
            mItems.add(new Item(
                    _name,
                    R.drawable.carta_francese_retro_blu_commons,
                    esSorpresa ? "Sorpresa" :
                                      (numeroDeMazosLocales != -1
                                        && i > (numeroDeMazosLocales-1)) ? portadasLocales.get(i - numeroDeMazosLocales) : aReadXMLFile.getLinkPortada(),
                    esDelOponente,
                    esLarguito,
                    j,
                    esSorpresa
                    ));
            j++;
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Item getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item is built with the same drawable in the constructor, so ids are equal across
        // positions.
        return mItems.get(position).drawableId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        if (convertView == null) {
            // The child views are stored as keyed tags on the row, so recycled rows skip
            // findViewById.
            view = mInflater.inflate(R.layout.grid_item, parent, false);
            // Cache the children
            view.setTag(R.id.picture, view.findViewById(R.id.picture));
            view.setTag(R.id.text, view.findViewById(R.id.text));
            view.setTag(R.id.text_opponents_deck, view.findViewById(R.id.text_opponents_deck));
        } else {
            view = convertView;
        }

        final ImageView picture = (ImageView) view.getTag(R.id.picture);
        final TextView name = (TextView) view.getTag(R.id.text);
        final TextView opponentsDeck = (TextView) view.getTag(R.id.text_opponents_deck);

        // Resets to the default back first, so a recycled view does not keep the previous item's
        // cover while the new one loads or when it has none.
        picture.setImageDrawable(contextScroll.getResources().getDrawable(R.drawable.carta_francese_retro_blu_commons));

        final Item item = getItem(position);

        // Resizes only when either this picture or an earlier one has a measured size. Otherwise
        // the loaded bitmap is dropped and the default back stays. The resize call always runs
        // because sin_picasso is false.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Bitmap myBitmap = null;
                if((picture.getMeasuredWidth() > 0 && picture.getMeasuredHeight()>0)
                        || (pictureGetMeasuredWidth > 0 && pictureGetMeasuredHeight > 0)) {
                    if(pictureGetMeasuredWidth == 0)
                        pictureGetMeasuredWidth = picture.getMeasuredWidth();
                    if(pictureGetMeasuredHeight == 0)
                        pictureGetMeasuredHeight = picture.getMeasuredHeight();

                    Boolean sin_picasso = false;
                    if(!sin_picasso) {
                        myBitmap = PicassoSingleton.BITMAP_RESIZER(bitmap , pictureGetMeasuredWidth, pictureGetMeasuredHeight);
                    }

                    picture.setImageBitmap(myBitmap);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        // Picasso holds Targets only weakly; storing the target on the view keeps it alive until
        // the bitmap arrives. This plain tag does not clash with the keyed tags set above.
        picture.setTag(target);

        cargaImagenes(picture, target, item.linkPortada, position);

        // Surprise items show the localized surprise label instead of the deck name.
        if (!(item.linkPortada != null && item.linkPortada.equals("Sorpresa")) )  {
            name.setText(item.name);
        } else {
            String surprise = contextScroll.getResources().getString(R.string.surprise);
            name.setText(surprise);
        }

        // marca de mazo del oponente
        if (!item.esDelOponente) {
            opponentsDeck.setVisibility(View.INVISIBLE);
        } else {
            opponentsDeck.setVisibility(View.VISIBLE);
        }
        // en gris si no es larguito; si no, color segun quien lo selecciono
        if(!item.esLarguito) {
            ColorMatrix ma = new ColorMatrix();
            ma.setSaturation(0);
            picture.setColorFilter(new ColorMatrixColorFilter(ma));
        }
        else{
            // Compares the adapter position, not positionTag, with the singleton's selection
            // indices; the local selection wins if both match.
            if(position == MPSingletonF.mazoSeleccionadoPorLocal){
                picture.setColorFilter(ColorFilterGenerator.adjustHue(MultiPlayerSingletonF.COLOR_LOCAL));
            }
            else if(position == MPSingletonF.mazoSeleccionadoPorOponente){
                picture.setColorFilter(ColorFilterGenerator.adjustHue(MultiPlayerSingletonF.COLOR_OPONENTE));
            }
            else {
                picture.setColorFilter(ColorFilterGenerator.adjustHue(0));
                // Clears any grey or hue filter left from the item this recycled view showed
                // before.
                picture.clearColorFilter();
            }
        }
        name.setTextColor(contextScroll.getResources().getColor(R.color.blanco));

        return view;
    }

    private void cargaImagenes(ImageView picture, final Target target, String link, int position_) {

        // The "Sorpresa" marker picks one of three present drawables. The colour cycles 1, 2, 3 on
        // each bind, so it follows bind order rather than position. An OutOfMemoryError while
        // decoding leaves the previous image.
        if(link != null && link.equals("Sorpresa") ){
            if(++colorSorpresa > 3) colorSorpresa = 1;
            try {
                if (colorSorpresa == 1) {

                    picture.setImageDrawable(contextScroll.getResources().getDrawable(R.drawable.presentpurple));
                } else if (colorSorpresa == 2) {

                    picture.setImageDrawable(contextScroll.getResources().getDrawable(R.drawable.presentorange));
                } else {

                    picture.setImageDrawable(contextScroll.getResources().getDrawable(R.drawable.presentgreen));
                }
            }catch (OutOfMemoryError e) {
                ;
            }
            return;
        }
        // Absolute paths and content URIs are loaded only when permission was given; otherwise the
        // default back stays.
        if(link.startsWith("/") || link.startsWith("content://")) {
            if (tienePermiso) {
                setPortada(picture, link);
            }
        } else {
            if (link.length() > 0) {
                if (!link.toLowerCase().matches("^\\w+://.*")) {
                    // sin esquema, se asume http
                    link = "http://" + link;
                }
                Picasso.with(contextScroll).load(link).into(target);
            }
        }

    }

    private void setPortada(ImageView picture, String link) {
        File file =new File(link);
        if(file.exists())
        {
            Uri uri= Uri.fromFile(file);

            // fit() scales to the view's bounds and loads straight into the picture, bypassing the
            // Target and its cached measured size.
            Picasso.with(contextScroll).load(uri).fit().into(picture);
        }
    }

    private MultiPlayerSingletonF MPSingletonF;
    private int numeroDeMazosLocales;
    /**
     * Drops the items, context and singleton reference.
     */
    public void cleanIt() {
        mItems.clear();
        mItems = null;
        contextScroll = null;
        MPSingletonF = null;
        notifyDataSetChanged();
    }

    // Cambia la portada del item indicado.-
    public void changeItem(int position, String linkPortada) {
        // Only updates the data, with no notifyDataSetChanged, so the new cover appears the next
        // time that position is bound. The position indexes the list after skipped decks, and
        // passing "Sorpresa" switches the item to surprise display.
        mItems.get(position).linkPortada = linkPortada;
    }
}
