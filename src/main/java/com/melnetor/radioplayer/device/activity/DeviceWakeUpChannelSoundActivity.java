package com.melnetor.radioplayer.device.activity;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;
import com.melnetor.radioplayer.device.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 唤醒频道选择：点选一个频道后带回 CHANNEL_SOUND_NAME 和 CHANNEL_SOUND_NUMBER。
 */
public class DeviceWakeUpChannelSoundActivity extends BaseTitleActivity {

    private ListView lvChannelSound;

    @Override
    protected int getContentLayoutId() {
        return R.layout.device_activity_wake_up_channel_sound;
    }

    @Override
    protected void initView() {
        lvChannelSound = findViewById(R.id.lvChannelSound);
    }

    @Override
    protected void initData() {
        List<ChannelBean> channels = ChannelDBManager.getInstance().getChannelList(UserInfoManager.INSTANCE.getUserId());
        List<String> names = new ArrayList<>();
        for (ChannelBean channel : channels) {
            names.add(channel.getChannelNumber() + " " + channel.getChannelName());
        }
        lvChannelSound.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lvChannelSound.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("CHANNEL_SOUND_NAME", channels.get(position).getChannelName());
            data.putExtra("CHANNEL_SOUND_NUMBER", channels.get(position).getChannelNumber());
            setResult(RESULT_OK, data);
            finish();
        });
    }

    @Override
    protected void initTitle() {
        setTitleText(R.string.string_choose_channel);
    }
}
