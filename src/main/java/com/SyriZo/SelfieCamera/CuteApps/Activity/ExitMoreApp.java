/*
 * Shows an exit prompt with a three-column grid of other apps fetched as JSON over the network.
 * onCreate wires the Yes and No buttons and the grid, then starts the fetch only when a network is
 * available. The response listener fills appList and attaches the adapter, whose item clicks open
 * a store page for the chosen package. Yes closes this screen, No opens SplashActivity, and the
 * back key does nothing.
 */
package com.SyriZo.SelfieCamera.CuteApps.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.SpacingItemDecoration;
import com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.SyriZo.SelfieCamera.CuteApps.Idea.MoreAppItem;
import com.SyriZo.SelfieCamera.CuteApps.R;
import com.SyriZo.SelfieCamera.CuteApps.adapter.MoreAppsGridAdapter;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExitMoreApp extends AppCompatActivity implements android.view.View.OnClickListener, MoreAppsGridAdapter.OnItemClickListener {
    TextView yesButton, noButton;
    private Activity activity;
    private RecyclerView recyclerView;
    public MoreAppsGridAdapter adapter;
    /**
     * Filled only by the response listener. onItemClick indexes it by adapter position, which
     * holds because the adapter is built from this same list.
     */
    private ArrayList<MoreAppItem> appList;
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.actvity_exitmoreapps);
        activity = this;
        yesButton = findViewById(R.id.tvYes);
        yesButton.setOnClickListener(this);
        noButton = findViewById(R.id.tvNo);
        noButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager=new GridLayoutManager(activity,3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.inline_padding)));
        // Side padding is half of inline_padding, e.g. 16px gives 8px on the left and right, with
        // none on top or bottom.
        recyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0, getResources().getDimensionPixelSize(R.dimen.inline_padding) / 2, 0);

        if (AppUtils.isNetworkAvailable(activity)){
            loadMoreApps();
        }else {
            // Without a network no request is made, so the grid stays empty and appList stays
            // null.
            Toast.makeText(activity, "Please cheked your internet connection!!", Toast.LENGTH_SHORT).show();
        }
    }
    private void loadMoreApps(){
        appList = new ArrayList<>();
        // The list address comes from the "more_apps_list_url" preference, with a built-in default
        // when it is unset.
        String url=AppUtils.getStringPreference(activity, "more_apps_list_url", "https://apps.example/moreapps/list.php");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    System.out.println("response --> " + " " + response);
                    // Items are read from the array under the key "WildPhotoEditor". If that key
                    // is absent, optJSONArray returns null, the loop throws, and the catch only
                    // prints, so no adapter is set.
                    JSONArray jsonArray = new JSONObject(response).optJSONArray("WildPhotoEditor");
                    System.out.println("jsonArray --> " + " " + jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // optString gives an empty string for any missing field, so an item is
                        // still added.
                        appList.add(new MoreAppItem(jsonObject.optString("name"),jsonObject.optString("logo"),jsonObject.optString("package"),jsonObject.optString("image")));
                    }
                    // The adapter is attached only after every entry parses, so one bad entry
                    // midway keeps the whole list from showing.
                    setupAdapter();
                }catch (Exception e){
                    System.out.println("response --> " + e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only printed, and the grid stays empty.
                System.out.println("response --> " + error.getMessage());
            }
        }){


        };
        // Each attempt may wait up to 60000 ms, i.e. one minute, using Volley's default retry
        // count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every call creates a new request queue.
        // onDestroy stops it, ending its threads.
        requestQueue = Volley.newRequestQueue(activity);
        requestQueue.add(stringRequest);
    }

    private void setupAdapter() {
        adapter = new MoreAppsGridAdapter(activity, appList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        String packageName = appList.get(position).getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package name is appended to a store details address and opened with ACTION_VIEW.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        startActivity(intent);
    }

    /**
     * Back is swallowed, so only the two buttons leave this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvYes:
                this.finish();
                break;
            // No starts SplashActivity without finishing this activity, so this screen stays
            // beneath it in the back stack.
            case R.id.tvNo:
                startActivity(new Intent(getApplicationContext(), SplashActivity.class));
                break;
        }
    }
}
