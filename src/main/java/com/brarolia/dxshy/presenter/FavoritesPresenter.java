package com.brarolia.dxshy.presenter;

import com.brarolia.dxshy.view.base.PresenterView;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a trend to the signed-in user's favourites, or takes it out when it is already there.
 */
public class FavoritesPresenter extends BasePresenter {
    public FavoritesPresenter(String tag, PresenterView view) {
        super(tag, view);
    }

    /**
     * @param favoritesId the favourite's own id when the caller has it, else empty: the server
     *                    then finds it by the trend
     */
    public void toggleFavorite(String trendId, String favoritesId) {
        Map<String, String> params = new HashMap<>();
        params.put("dynamic_id", trendId);
        params.put("favorites_id", favoritesId);
        post("trend/favorite", params, new TypeReference<Map<String, Object>>() {
        });
    }
}
