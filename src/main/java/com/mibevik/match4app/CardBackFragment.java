package com.mibevik.match4app;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows a deck's card back from its link, as PortadaFragment does for the cover. In a game the
 * back comes preloaded from the cover's fetch (setearBitmapsPreLoaded); a back whose view is made
 * before that bitmap exists is left waiting (esperandoDorso) until the game hands it over.
 */
public class CardBackFragment extends Fragment {
    private final static long DURATION = 500;

    public boolean esParaElJuego = false;
    public boolean esperandoDorso = false;
    public Bitmap bitmapOriginal = null;
    public Bitmap bitmapIntPreloaded = null;
    /** 1 and 6 flip with LEFT (6 in 800 ms), 2 with RIGHT; any other value keeps the default. */
    public int conAnimacion = 0;

    private String linkDorso = "";
    private ImageView dorsoView;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (conAnimacion == 1) {
            return FlipAnimation.create(FlipAnimation.LEFT, enter, DURATION);
        } else if (conAnimacion == 2) {
            return FlipAnimation.create(FlipAnimation.RIGHT, enter, DURATION);
        } else if (conAnimacion == 6) {
            return FlipAnimation.create(FlipAnimation.LEFT, enter, 800);
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carta_dorso, container, false);
        dorsoView = view.findViewById(R.id.imageViewDorso);
        if (bitmapIntPreloaded != null) {
            dorsoView.setImageBitmap(bitmapIntPreloaded);
        } else if (esParaElJuego) {
            dorsoView.setImageResource(R.drawable.hourglass);
            esperandoDorso = true;
        } else if (esLocal(linkDorso) && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
        } else {
            showCartaDorso(linkDorso);
        }
        return view;
    }

    public void setearLinkDorso(String link) {
        linkDorso = link == null ? "" : link;
    }

    public void setearBitmapsPreLoaded(Bitmap bitmap) {
        bitmapIntPreloaded = bitmap;
    }

    private static boolean esLocal(String link) {
        return link.startsWith("/") || link.startsWith("content://");
    }

    /** The preloaded bitmap if there is one, else the image at the link (a URL or a file). */
    public void showCartaDorso(String link) {
        setearLinkDorso(link);
        if (dorsoView == null) {
            return;
        }
        if (bitmapIntPreloaded != null) {
            dorsoView.setImageBitmap(bitmapIntPreloaded);
        } else if (linkDorso.length() == 0) {
            dorsoView.setImageResource(R.drawable.hourglass);
        } else {
            Picasso picasso = Picasso.with(getActivity());
            (linkDorso.startsWith("/") ? picasso.load(new File(linkDorso))
                    : picasso.load(linkDorso.matches("^\\w+://.*") ? Uri.parse(linkDorso) : Uri.parse("http://" + linkDorso)))
                    .fit()
                    .placeholder(R.drawable.hourglass)
                    .error(R.drawable.no_image_available)
                    .into(dorsoView);
        }
    }

    /** Greys out the back: the card under the top one of a pile that is about to be played. */
    public void imageToGrey() {
        if (dorsoView != null) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            dorsoView.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
    }

    public void restauraDorso() {
        if (dorsoView != null) {
            dorsoView.clearColorFilter();
        }
    }
}
