// Stand-in for AMap's place search (com.amap.api.services.poisearch.PoiSearch), a web service that can't be
// reached here. searchPOIAsyn() searches the small list of places in places.json (next to this class on the
// class path; fields: id, title, snippet = address, type, latitude, longitude, provinceCode, provinceName,
// cityCode, cityName, adCode, adName, tel, email):
//  - keyword (Query's first argument): an empty one matches every place, else it must occur in the title,
//    address or type; the type filter (second argument), if not empty, must occur in the type; the city
//    (third argument), if not empty, must occur in cityName or equal cityCode/adCode;
//  - with a bound (SearchBound(centre, radius in metres)) only places within the radius are kept, nearest
//    first;
//  - pageSize/pageNum (from 1) cut the page.
// The listener gets onPoiSearched(result, 1000) (AMap's success code) on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query, ctgr, city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String ctgr, String city) {
            this.query = query == null ? "" : query;
            this.ctgr = ctgr == null ? "" : ctgr;
            this.city = city == null ? "" : city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private static final int SUCCESS = 1000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(search());
        main.post(() -> {
            if (listener != null) {
                listener.onPoiSearched(result, SUCCESS);
            }
        });
    }

    private ArrayList<PoiItem> search() {
        List<PoiItem> found = new ArrayList<>();
        final Map<PoiItem, Double> distance = new HashMap<>();
        try {
            JSONArray places = new JSONArray(readPlaces());
            for (int i = 0; i < places.length(); i++) {
                JSONObject p = places.getJSONObject(i);
                String title = p.optString("title"), snippet = p.optString("snippet"), type = p.optString("type");
                if (!query.query.isEmpty() && !title.contains(query.query) && !snippet.contains(query.query)
                        && !type.contains(query.query)) {
                    continue;
                }
                if (!query.ctgr.isEmpty() && !type.contains(query.ctgr)) {
                    continue;
                }
                if (!query.city.isEmpty() && !p.optString("cityName").contains(query.city)
                        && !query.city.equals(p.optString("cityCode")) && !query.city.equals(p.optString("adCode"))) {
                    continue;
                }
                LatLonPoint point = new LatLonPoint(p.getDouble("latitude"), p.getDouble("longitude"));
                double metres = bound == null ? 0 : metres(bound.center, point);
                if (bound != null && metres > bound.radius) {
                    continue;
                }
                PoiItem item = new PoiItem(p.optString("id"), point, title, snippet);
                item.setProvinceCode(p.optString("provinceCode"));
                item.setProvinceName(p.optString("provinceName"));
                item.setCityCode(p.optString("cityCode"));
                item.setCityName(p.optString("cityName"));
                item.setAdCode(p.optString("adCode"));
                item.setAdName(p.optString("adName"));
                item.setTel(p.optString("tel"));
                item.setEmail(p.optString("email"));
                found.add(item);
                distance.put(item, metres);
            }
        } catch (Exception e) {
            throw new IllegalStateException("places.json", e);
        }
        found.sort(Comparator.comparingDouble(distance::get));
        int from = Math.min(found.size(), Math.max(0, (query.pageNum - 1) * query.pageSize));
        return new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.pageSize)));
    }

    private static String readPlaces() throws Exception {
        try (InputStream in = PoiSearch.class.getResourceAsStream("places.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Great-circle distance in metres. */
    private static double metres(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
