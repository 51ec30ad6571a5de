/*
 * Shows a paged list of audio items fetched from the study-list endpoint with type "2", and plays
 * the tapped item's URL through a single MediaPlayer held by the fragment. initView builds the
 * adapter and player, setUpView wires load-more and item taps, and lzayLoad fetches the first page
 * after a short delay. sendPostVoice either replaces or appends adapter data, depending on its
 * flag. The fields page and total are shared between load-more and the network callbacks. The
 * lifecycle and visibility callbacks pause or release the player.
 */
package com.selvevik.welririx.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvevik.welririx.R;
import com.selvevik.welririx.adapter.AdapterVoice;
import com.selvevik.welririx.base.BaseLazyFragment;
import com.selvevik.welririx.databinding.FragmentListRecycBinding;
import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.model.StudyModel;
import com.selvevik.welririx.utils.AppLog;
import com.selvevik.welririx.utils.JsonUtils;
import com.selvevik.welririx.utils.ToastUtils;
import com.selvevik.welririx.utils.UrlParams;
import com.selvevik.welririx.utils.UrlUtlis;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentVoice extends BaseLazyFragment {
    /**
     * Assigned in setLayout; the visibility hook checks it for null before requesting, since it
     * can fire before the view exists.
     */
    FragmentListRecycBinding binding;
    private AdapterVoice adapterVoice;
    /**
     * Number of the last requested page, starting at 1; load-more raises it and a failed load-more
     * lowers it again.
     */
    private int page = 1;
    /**
     * Server-reported item count, compared with the adapter size to decide whether another page
     * exists.
     */
    private int total = 0;
    private MediaPlayer mediaPlayer;
    private List<StudyModel> dataList;
    private int pos = 0;

    @Override
    protected void initView() {
        adapterVoice = new AdapterVoice(R.layout.adapter_voice);
        binding.recyc.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyc.setAdapter(adapterVoice);
        adapterVoice.setEmptyView(setEmpty());
        // Keeps an existing player if initView runs again, so only one player is ever created
        // here.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }

    @Override
    protected void setUpView() {
        // Pull-to-refresh is off; the list only grows through load-more.
        binding.refsh.setEnableRefresh(false);
        binding.refsh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: total 25 with 25 items already shown ends the load-more spinner without
                // a request.
                if (total == adapterVoice.getData().size()) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                page += 1;
                sendPostVoice(false, page);

            }
        });
        adapterVoice.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                pos = position;
                List<StudyModel> list = adapter.getData();
                // Clears every item's flag first, so after the tap only the clicked item has its
                // check flag set.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setCheck(false);
                }
                StudyModel model = (StudyModel) adapter.getData().get(position);
                model.setCheck(true);
                if (TextUtils.isEmpty(model.getContent())) {
                    ToastUtils.showCenter("播放连接有误");
                    return;
                }
                playMusic(model.getContent());
                adapterVoice.notifyDataSetChanged();
            }
        });
        //更新浏览次数
        upDataBrowNum("2");

    }


    private void playMusic(String s) {

        // The URL only needs to contain ".mp3" somewhere; for example "a.mp3?x=1" passes.
        if (!s.contains(".mp3")) {
            ToastUtils.showCenter("音频格式有误");
            return;
        }
        AppLog.e("音频 url " + s);
        // reset returns the player to the idle state, which setDataSource requires; calling it on
        // a playing or prepared player throws IllegalStateException.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(s);
            // prepareAsync returns at once, and playback begins only in the prepared callback
            // below.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.pause();
                    // When a track ends, the first page is fetched again and replaces the list.
                    page = 1;
                    sendPostVoice(true, page);

                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void stopMusic() {
        if (mediaPlayer != null)
            mediaPlayer.release();

    }


    /**
     * With isrefsh true the parsed rows replace the adapter data; with false they are appended for
     * load-more.
     */
    private void sendPostVoice(boolean isrefsh, int pages) {
        OkHttp3Utils.sendPostRequest(UrlUtlis.getUrl(UrlUtlis.UrlType.STUDYLIST), UrlParams.buildGetStudy("2", pages), new ResultListener() {
            @Override
            public void onSucess(Call call, String response) {
                dissProgressWaite();
                AppLog.e("学习天地 音频 " + response);
                JSONObject jsonObject = JsonUtils.pareJsonObject(response);
                // Any code other than 0 leaves the list and total unchanged.
                if (jsonObject.optInt("code") == 0) {

                    dataList = new ArrayList<>();
                    JSONObject object = jsonObject.optJSONObject("data");
                    // Total is stored before the rows are parsed, so load-more compares against
                    // the new count.
                    total = object.optInt("total");
                    if (total > 0) {
                        StudyModel item;
                        JSONArray array = object.optJSONArray("rows");
                        for (int i = 0; i < array.length(); i++) {
                            // The try is per row, so a row that fails to parse is skipped and the
                            // others are still added.
                            try {
                                item = JsonUtils.parse(array.getJSONObject(i).toString(), StudyModel.class);
                                dataList.add(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        if (isrefsh) {
                            adapterVoice.setNewData(dataList);
                        } else {
                            adapterVoice.addData(dataList);
                        }
                        binding.refsh.finishLoadMore();

                    }
                }
            }

            @Override
            public void onFilure(Call call) {
                dissProgressWaite();
                // Only a load-more request rolls the page back, so the next attempt asks for the
                // same page again. Example: page 3 fails, page returns to 2, and the next
                // load-more requests 3.
                if (!isrefsh) {
                    page -= 1;
                }
                binding.refsh.finishLoadMore();

            }
        });

    }


    @Override
    protected View setLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_list_recyc, container, false);
        binding = FragmentListRecycBinding.bind(view);
        return view;
    }


    @Override
    public void lzayLoad() {
        showProgressWaite(true);
        // The progress indicator shows first, then the request waits 500 ms on a Handler bound to
        // the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendPostVoice(true, page);
            }
        }, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // Pausing keeps the prepared source, so playback can resume without preparing again.
            mediaPlayer.pause();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field after release makes the pause checks in onPause and the visibility
            // hook skip the freed player.
            mediaPlayer = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
        if (isVisibleToUser && binding != null) {
            // Reloads using the current page value and replaces the adapter data each time the
            // fragment becomes visible.
            sendPostVoice(true, page);

        }
    }

}
