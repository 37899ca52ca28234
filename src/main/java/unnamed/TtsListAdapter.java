/*
 * Lists stored voice prompts in a ListView and handles their actions: play, switch single or cycle
 * playback, add to or remove from the playlist, edit, and delete. On the tablet layout each row
 * binds its own buttons. On the phone layout, or when `IsWeiposDevice` is true, a tap on the row
 * opens `TtsOperationMenu`, which calls back into `onItemClick` with the chosen button's view id.
 * Edits and deletes of `SYS_CUST_WAVE` prompts are first sent to the server by `deleteCustomWave`,
 * and the local database and file change only in its success callback. Other prompts change
 * locally at once. One shared `MediaPlayer` is kept between plays and released when playback
 * completes.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.raldelor.android.table.okhttp.HttpRequest;
import cn.raldelor.android.table.okhttp.OkHttpResponse;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.R;
import com.mw.queue.entity.TTS;
import com.mw.queue.ui.views.TtsEditDialog;
import com.mw.queue.ui.views.TtsOperationMenu;
import com.mw.tools.DialogHelper;
import com.mw.tools.FileUtils;
import com.mw.tools.GlobalStore;
import com.mw.tools.NetworkUtils;
import com.mw.tools.ScreenUtil;
import com.mw.tools.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class TtsListAdapter extends BaseAdapter implements ItemClickListener {

    /**
     * Operation codes sent to the server as the `op` parameter of `deleteCustomWave`.
     */
    public static int OP_DELETE = 1;
    public static int OP_EDIT = 2;
    private static final String TAG = "TTSListAdapter";
    /**
     * Replaced as a whole by `setData`; list positions double as item ids and as the index passed
     * to every action.
     */
    private ArrayList<TTS> ttsList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * At most one player exists at a time; it is created on first play and set back to null on
     * completion or on a start failure.
     */
    private MediaPlayer mediaPlayer = null;
    private TextToSpeech tts;
    /**
     * Passed to every `synthesizeToFile` call so each synthesis carries the same utterance id.
     */
    private HashMap<String, String> params;

    public TtsListAdapter(Context context, TextToSpeech tts) {
        params = new HashMap<>();
        this.context = context;
        this.tts = tts;
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UTTERANCE_ID");
    }

    public void setData(ArrayList<TTS> ttsList) {
        this.ttsList = ttsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ttsList.size();
    }

    @Override
    public Object getItem(int i) {
        return ttsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, so it changes whenever an earlier row is removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // 1 为手机，2 为平板
        int deviceType = ScreenUtil.getScreenType((Activity) context);
        if (view == null) {
            holder = new ViewHolder();
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A phone screen or a device where `IsWeiposDevice` is true gets the compact layout.
            // Every other screen type gets the tablet layout.
            if (deviceType == 1 || WeiposImpl.IsWeiposDevice()) {
                view = inflater.inflate(R.layout.tts_item_phone, null);
            } else if (deviceType == 2) {
                view = inflater.inflate(R.layout.tts_item, null);
            } else {
                view = inflater.inflate(R.layout.tts_item, null);
            }

            holder.waveIcon = (ImageView) view.findViewById(R.id.record_ic);
            holder.nameText = (TextView) view.findViewById(R.id.tts_name);
            // The buttons are looked up only on non-phone screens, so on a phone the holder's
            // button fields stay null. Binding below skips them for phones and for
            // `IsWeiposDevice` devices alike.
            if (deviceType != 1) {
                holder.playButton = (Button) view.findViewById(R.id.tts_play);
                holder.repeatButton = (Button) view.findViewById(R.id.tts_repeat);
                holder.addButton = (Button) view.findViewById(R.id.tts_add);
                holder.modifyButton = (Button) view.findViewById(R.id.tts_modify);
                holder.deleteButton = (Button) view.findViewById(R.id.tts_delete);
            }
            if (deviceType == 2) {
                // Caps the title width on tablets so the long row of buttons still fits.
                holder.nameText.setMaxEms(5);
            }

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            final TTS item = (TTS) getItem(position);
            holder.nameText.setText(item.tts_title);
            bindWaveIcon(item, holder);
            // Same device test as the layout choice: only these rows have their own buttons, and
            // all other rows use the whole-row menu.
            if (deviceType != 1 && !WeiposImpl.IsWeiposDevice()) {
                // The button shows the action it will perform, so a single-mode prompt offers
                // cycle play, and the reverse.
                if (item.tts_play_mode == TTS.SINGLE_MODE) {
                    holder.repeatButton.setText(context.getString(R.string.cycle_play));
                } else {
                    holder.repeatButton.setText(context.getString(R.string.cancel_cycle));
                }
                if (item.isAddToList) {
                    holder.addButton.setText(context.getString(R.string.remove_out));
                } else {
                    holder.addButton.setText(context.getString(R.string.add_in_list));
                }
                holder.repeatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        togglePlayMode(item);
                    }
                });
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playTts(item);
                    }
                });
                holder.modifyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showEditDialog(item, position);
                    }
                });
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDelete(item, position);
                    }
                });
                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleInPlaylist(item);
                    }
                });
            } else {
                // Copied into a final local so the anonymous listener can reach the holder's title
                // view as the menu anchor.
                final ViewHolder clickHolder = holder;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TtsOperationMenu ttsOperationMenu = new TtsOperationMenu(context, TtsListAdapter.this);
                        ttsOperationMenu.showMenu(clickHolder.nameText, item, position);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onItemClick(View clickView, int position) {
        // Called back from `TtsOperationMenu`, possibly after the list has shrunk, so a position
        // past the end is ignored.
        if (ttsList == null || position >= ttsList.size()) return;

        final TTS item = (TTS) getItem(position);
        // Dispatches on the id of the menu entry clicked, using the same ids as the tablet
        // buttons, so both paths run the same private actions.
        int viewId = clickView.getId();
        if (viewId == R.id.tts_play) {
            playTts(item);
        } else if (viewId == R.id.tts_repeat) {
            togglePlayMode(item);
        } else if (viewId == R.id.tts_add) {
            toggleInPlaylist(item);
        } else if (viewId == R.id.tts_modify) {
            showEditDialog(item, position);

        } else if (viewId == R.id.tts_delete) {
            confirmDelete(item, position);
        }
    }

    private void bindWaveIcon(TTS item, ViewHolder holder) {
        // Wave types 0, 1 and 2 pick their own icon; any other value keeps the system wave icon.
        int bgResId = R.drawable.system_wave;
        switch (item.wave_type) {
            case 0:
                bgResId = R.drawable.tts;
                break;
            case 1:
                bgResId = R.drawable.record;
                break;
            case 2:
                bgResId = R.drawable.system_wave;
                break;
        }
        // `setBackground` exists only from API 16, so older releases use the deprecated setter.
        if (Build.VERSION.SDK_INT >= 16) {
            holder.waveIcon.setBackground(context.getResources().getDrawable(bgResId));
        } else {
            holder.waveIcon.setBackgroundDrawable(context.getResources().getDrawable(bgResId));
        }
    }

    private void togglePlayMode(TTS item) {
        // Only the two known modes swap into each other; any other mode is left as is. The refresh
        // updates the repeat button's label.
        if (item.tts_play_mode == TTS.SINGLE_MODE) {
            item.setPlayMode(item, TTS.CYCLEMODE, context);
        } else if (item.tts_play_mode == TTS.CYCLEMODE) {
            item.setPlayMode(item, TTS.SINGLE_MODE, context);

        }
        notifyDataSetChanged();
    }

    private void confirmDelete(final TTS item, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.delete_voice))
                .setPositiveButton(context.getString(R.string.delete), new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Server-side prompts need a network connection and a server `waveId`. The
                        // local delete runs only after the server reports errno 0. All other
                        // prompts are deleted locally at once.
                        if (item.wave_type == TTS.SYS_CUST_WAVE) {
                            if (NetworkUtils.isNetworkConnected(context)) {
                                if (TextUtils.isEmpty(item.waveId)) {
                                    DialogHelper.getInstance(context).showToast(1,
                                            context.getString(R.string.delete_voice_failed));
                                    LoggerGlobal.getLogger().v("删除系统语音文件失败 " + item.toString());
                                } else {
                                    deleteCustomWave(item, position, OP_DELETE, "", new WaveCallback() {
                                        @Override
                                        public void onDone() {
                                            deleteTts(item, position);
                                        }
                                    });
                                }
                            } else {
                                DialogHelper.getInstance(context).showToast(1,
                                        context.getString(R.string.delete_voice_tip));
                            }
                        } else {
                            deleteTts(item, position);
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        builder.show();
    }

    /**
     * 服务端删除或修改系统语音成功后的回调
     */
    interface WaveCallback {
        void onDone();
    }

    /**
     * 请求服务端删除或修改系统语音
     */
    private void deleteCustomWave(final TTS item, final int position, final int op, final String name, final WaveCallback callback) {
        // The session token is read from `GlobalStore`; when none is stored, an empty string is
        // sent.
        String token = GlobalStore.getString("sessionId", "");
        HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_DELETE_CUST_WAVES)
                .addParam("token", token)
                .addParam("id", item.waveId)
                .addNumberParam("op", op)
                .addParam("name", name)
                .addParam("apiVersion", "V4")
                .callback(new TypedHttpCallback<OkHttpResponse>() {

                    @Override
                    public void onSuccess(OkHttpResponse okRes) {
                        // Only errno 0 runs the callback, so a server refusal leaves the local row
                        // and file as they were and just shows the server's message.
                        if (okRes.errno == 0) {
                            if (callback != null) {
                                callback.onDone();
                            }
                        } else {
                            ToastUtil.show(okRes.errmsg);
                        }
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        ToastUtil.show(errmsg);
                        LoggerGlobal.getLogger().i(errmsg);
                    }

                })
                .execute();
    }

    /**
     * 删除语音
     */
    private void deleteTts(TTS item, int position) {
        // 数据库删除数据
        TtsDbHelper.getInstance(context).deleteById(item.tts_id);

        // 删除文件
        File file = new File(item.tts_file_path);
        // The database row is removed first, then the audio file if it is still on disk.
        if (file.exists()) {
            file.delete();
        }

        // The row leaves the list only if `position` is still in range, and only that case is
        // logged.
        if (ttsList != null && position < ttsList.size()) {
            ttsList.remove(position);
            notifyDataSetChanged();

            LoggerGlobal.getLogger().v(String.format("删除语音：%s", item.tts_title));
        }
    }

    /**
     * 将语音加入或移出播放列表
     */
    private void toggleInPlaylist(TTS item) {
        // The flag is flipped in memory and then saved as 1 or 0 in the `tts_reserved` column, so
        // the two stay in step.
        if (item.isAddToList) {
            item.isAddToList = false;
        } else {
            item.isAddToList = true;
        }
        ContentValues values = new ContentValues();
        values.put("tts_reserved", item.isAddToList ? 1 : 0);

        TtsDbHelper.getInstance(context).updateById(item.tts_id, values);
        notifyDataSetChanged();

        LoggerGlobal.getLogger().v(String.format("播放列表加入语音：%s", item.tts_title));
    }

    private void updateTts(final TTS item, final int position, String title, String content) {
        ContentValues values = new ContentValues();
        // The new title is always saved; the file handling below depends on the wave type.
        values.put("tts_title", title);
        if (item != null) {
            /**语音合成重新生成文件，其他类型重命名文件*/
            if (item.wave_type == TTS.VOICE_TEXT) {
                File file = new File(item.tts_file_path);
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
                // The file name is taken from the new title and the row id, so a title of "hello"
                // gives TTS_LOCAL_PATH + "hello_<id>.wav". Rows with the same title keep separate files.
                String path = String.format(TTS.TTS_LOCAL_PATH
                        + "%s_%s.wav", title, item.tts_id);
                LoggerGlobal.getLogger().v(String.format("name = %s content = %s", title, content));

                // A second synthesis attempt is made once if the first call does not return
                // SUCCESS; the result of the second call is not checked.
                if (tts.synthesizeToFile(content, params, path) != TextToSpeech.SUCCESS) {
                    tts.synthesizeToFile(content, params, path);
                }
                values.put("tts_title", title);
                values.put("tts_content", content);
                values.put("tts_file_path", path);
            } else {
                // The path actually produced by `FileUtils.renameFile` is what gets stored, not a
                // path built here.
                File file = FileUtils.renameFile(new File(item.tts_file_path), title);
                LoggerGlobal.getLogger().v(file.getAbsolutePath());
                values.put("tts_file_path", file.getAbsolutePath());
            }
        }
        TtsDbHelper.getInstance(context).updateById(item.tts_id, values);
        // The row is read back from the database so the list shows exactly the stored values,
        // including the new file path.
        ttsList.set(position, TtsDbHelper.getInstance(context).getById(item.tts_id));
        this.notifyDataSetChanged();
    }

    /**
     * 编辑语音
     */
    private void showEditDialog(final TTS item, int position) {
        if (item == null) return;

        // Only text prompts give the dialog a content value to edit.
        boolean isTextTTs = item.wave_type == TTS.VOICE_TEXT;
        TtsEditDialog dialog = new TtsEditDialog(context, item, isTextTTs);
        dialog.setCallback(new StringPairListener() {
            @Override
            public void onStringPair(final String title, final String content) {
                // Same rules as delete: a `SYS_CUST_WAVE` prompt needs a network and a `waveId`,
                // and the server is told with `OP_EDIT` and the new title. The local update runs
                // only after the server succeeds.
                if (item.wave_type == TTS.SYS_CUST_WAVE) {
                    if (NetworkUtils.isNetworkConnected(context)) {
                        if (TextUtils.isEmpty(item.waveId)) {
                            DialogHelper.getInstance(context).showToast(1,
                                    context.getString(R.string.edit_voice_failed));
                            LoggerGlobal.getLogger().v("编辑系统语音文件失败 " + item.toString());
                        } else {
                            deleteCustomWave(item, position, OP_EDIT, title, new WaveCallback() {
                                @Override
                                public void onDone() {
                                    updateTts(item, position, title, content);
                                }
                            });
                        }
                    } else {
                        DialogHelper.getInstance(context).showToast(1,
                                context.getString(R.string.edit_voice_tip));
                    }
                } else {
                    updateTts(item, position, title, content);
                }
            }
        });
        // Tapping outside the dialog does not close it, so an edit ends only through the dialog's
        // own controls.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 试听语音
     */
    private void playTts(TTS item) {
        String path = item.tts_file_path;

        // A missing file ends playback silently apart from a log line.
        if (!new File(path).exists()) {
            LoggerGlobal.getLogger().v(
                    String.format("语音：%s 文件不存在，无法播放！",
                            item.tts_file_path));
            return;
        }

        // A new player is made only when none exists. While one exists it is reused, and a tap
        // during playback only shows a toast.
        if (path != null && mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(path)));
        }
        // `MediaPlayer.create` returns null when the file can't be opened; that case reaches the
        // final branch and is logged.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                Toast.makeText(context, context.getString(R.string.play_tip), Toast.LENGTH_LONG)
                        .show();
                return;
            }
            try {
                mediaPlayer.start();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {

                    }
                });

                // Releasing on completion and nulling the field lets the next tap create a fresh
                // player for whatever prompt is chosen.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                });
            } catch (IllegalStateException e) {
                // A player in the wrong state is released and dropped so the next play starts from
                // scratch.
                LoggerGlobal.getLogger().e(e);
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } else {
            LoggerGlobal.getLogger().i("语音文件打开失败:" + path);
        }
    }

    /**
     * Views of one row. The button fields are null on the phone layout, where the row menu is used
     * instead.
     */
    private class ViewHolder {
        private ImageView waveIcon;
        private TextView nameText;
        private Button playButton, repeatButton, addButton, modifyButton, deleteButton;
    }
}
