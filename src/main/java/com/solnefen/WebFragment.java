/*
 * Shows one page in a WebView chosen by the int stored under "dos" in SharedPreferences. Two fixed
 * ids select fixed web addresses, and any other value loads a bundled grammar page named after the
 * id and takes the screen title from the "grammar" table. MyWebViewClient keeps navigation inside
 * the WebView, except store app-detail links, which it hands to a market intent with a browser
 * fallback.
 */
package com.solnefen;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class WebFragment extends Fragment {
    SharedPreferences sPref;
    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;
    /**
     * iDs is the stored page id, and its holds column 2 of the matching grammar row.
     */
    int its, iDs;
    private String url;

    final String SAVE_ID = "dos";

    public WebFragment(){
//        Empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_web, container, false);

        WebView webView = v.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());

        sPref = requireActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        iDs = sPref.getInt(SAVE_ID, 0);

        String title = null;

        // Ids 999 and 4444 select fixed pages with fixed titles and skip the database.
        if (iDs == 999){
            url = "https://videos.example/watch?v=sample-video&list=sample-playlist";
            requireActivity().setTitle(getString(R.string.app_name));
        }else if (iDs == 4444){
            url = "https://apps-studio.example/";
            requireActivity().setTitle(getString(R.string.interesting));
        }else {
            // For example, id 12 loads the asset grammar/index_12.html.
            url = "file:///android_asset/grammar/index_" + iDs + ".html";

            nDBHelper = new DbHelper(getContext());

            try {
                nDb = nDBHelper.getWritableDatabase();
            } catch (SQLException mSQLException) {
                throw mSQLException;
            }

            // The id is joined into the query as a quoted literal; column 1 becomes the title, and
            // with no matching row the title stays null.
            Cursor cursor = nDb.rawQuery("SELECT * FROM grammar WHERE _id ='" + iDs + "'", null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                title = cursor.getString(1);
                its = cursor.getInt(2);
                cursor.moveToNext();
            }
            cursor.close();
            nDBHelper.close();

            requireActivity().setTitle(title);
        }

        webView.loadUrl(url);

        return v;
    }

    /**
     * Both overloads apply the same rule: the newer one receives a request object, the older one a
     * plain URL string.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request.getUrl().toString().contains("/store/apps/details?id=")) {
                String link = request.getUrl().toString();
                // 23 is the length of "/store/apps/details?id=", so appId is everything after it,
                // including any later query parameters.
                String appId =  link.substring(link.indexOf("/store/apps/details?id=")+23);
                // Tries the market app first; if no activity handles that URI, the original link
                // is opened with a generic view intent instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + appId));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    startActivity(intent);
                }
                return true;
            } else {
                view.loadUrl(request.getUrl().toString());
            }
            // Returns true on every path, so the WebView never loads a URL by itself; other links
            // are loaded explicitly through loadUrl.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("/store/apps/details?id=")) {
                String appId =  url.substring(url.indexOf("/store/apps/details?id=")+23);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + appId));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                return true;
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }
}
