/*
 * Lets a tester type a recipient, a title, an intro, a picture and a link, then send them as one
 * chat message through the Hyphenate client. The click handler reads all five fields and passes
 * them to sendMessage, which stops at the first empty required field and shows a toast.
 */
package com.galravo.video.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galravo.video.BaseActivity;
import com.galravo.video.BaseApplication;
import com.galravo.video.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

/**
 * 推送消息的测试页，方便你推测试数据
 */
@Deprecated
public class MessageTestActivity extends BaseActivity {
    private EditText edit_userno;
    private EditText edit_pic;
    private EditText edit_title;
    private EditText edit_intro;
    private EditText edit_link;
    private Button commit_btn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_message_test);
        edit_userno = (EditText) findViewById(R.id.edit_userno);
        edit_pic = (EditText) findViewById(R.id.edit_pic);
        edit_title = (EditText) findViewById(R.id.edit_title);
        edit_intro = (EditText) findViewById(R.id.edit_intro);
        edit_link = (EditText) findViewById(R.id.edit_link);
        commit_btn = (Button) findViewById(R.id.commit_btn);

        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(edit_userno.getText().toString(),edit_title.getText().toString(), edit_intro.getText().toString(), edit_pic.getText().toString(), edit_link.getText().toString());
            }
        });
    }

    /**
     * userNo, title and intro are required and are checked in that order; pic and link may be
     * empty and are sent as they are.
     */
    private void sendMessage(String userNo,String title, String intro, String pic, String link){
        if(TextUtils.isEmpty(userNo)){
            Toast.makeText(mContext, "请输入userNo", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(title)){
            Toast.makeText(mContext, "请输入标题", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(intro)){
            Toast.makeText(mContext, "请输入简介", Toast.LENGTH_SHORT).show();
            return;
        }
        // Logs the application's own userNo, which plays no part in the message being built.
        Log.d("test"," userNO = "+ BaseApplication.getInstance().userNo);
        // The title becomes the text body and userNo becomes the recipient. The remaining values
        // travel as string attributes, with type fixed to article and action fixed to h5.
        EMMessage message = EMMessage.createTxtSendMessage(title, userNo);
        message.setAttribute("type", "article");
        message.setAttribute("title", title);
        message.setAttribute("intro", intro);
        message.setAttribute("pic", pic);
        message.setAttribute("action", "h5");
        message.setAttribute("actionLink", link);
        // The sender field is overwritten with the fixed name System before the message is sent.
        message.setFrom("System");
        EMClient.getInstance().chatManager().sendMessage(message);
    }
}
