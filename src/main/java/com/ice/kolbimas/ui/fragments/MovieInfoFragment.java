/*
 * Shows one movie passed in the arguments under MOVIE: its poster, its title, an HTML description
 * built from its fields, and a five-star rating row; onCreate reads the movie and onCreateView,
 * which relies on it, fills the views.
 */
package com.ice.kolbimas.ui.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ice.kolbimas.R;
import com.ice.kolbimas.entities.Movie;
import com.ice.kolbimas.ui.utils.KolbimasImagesDownloader;

public class MovieInfoFragment extends KolbimasFragment {

    public static final String MOVIE = "movie";
    private Movie _movie;
    /**
     * Six %s slots filled in order: synopsis, classification, price, schedule, duration and
     * tickets URL; Html.fromHtml then renders the bold labels and the line breaks.
     */
    private static final String MOVIE_DESCRIPTION = "<b>Sinopsis:</b> %s<br><br>" +
            "<b>Clasificacion:</b> %s<br><br>" +
            "<b>Precio:</b> %s<br><br>" +
            "<b>Horarios:</b> %s<br><br>" +
            "<b>Duracion:</b> %s<br><br>" +
            "<b>Compra Tiquetes:</b> %s<br><br>";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        _movie = (Movie) getArguments().getSerializable(MOVIE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_movie_info, container, false);
        ImageView imgPoster = (ImageView) view.findViewById(R.id.img_poster);
        KolbimasImagesDownloader.getInstance().loadImage(_movie.getThumbnailUrl(), imgPoster);

        TextView tvTitle = (TextView) view.findViewById(R.id.movie_title);
        TextView tvDescription = (TextView) view.findViewById(R.id.movie_description);
        String description = String.format(MOVIE_DESCRIPTION, _movie.getSynopsis(), _movie.getClassification(), _movie.getPrice(), _movie.getSchedule(), _movie.getDuration(), _movie.getTicketsUrl());

        tvTitle.setText(_movie.getName());
        tvDescription.setText(Html.fromHtml(description));

        int[] starsIds = {R.id.img_star_1, R.id.img_star_2, R.id.img_star_3, R.id.img_star_4, R.id.img_star_5};
        for (int i = 0; i < starsIds.length; i++) {

            // Each star looks at what is left of the rating after i earlier stars: 1 or more is
            // lit, between 0 and 1 is half, and 0 or less is off. For a rating of 3.5 the values
            // are 3.5, 2.5, 1.5, 0.5 and -0.5, giving three lit, one half and one off; a rating of
            // 4 gives four lit and one off.
            double starValue = _movie.getRating() - i;
            int starResourceId = R.drawable.lirio_voto_encendido;
            if (starValue <= 0) {
                starResourceId = R.drawable.lirio_voto_apagado;
            }

            if (starValue > 0 && starValue < 1) {
                starResourceId = R.drawable.lirio_voto_medio;
            }

            ImageView imgStar = (ImageView) view.findViewById(starsIds[i]);
            imgStar.setImageResource(starResourceId);
        }

        return view;
    }
}
