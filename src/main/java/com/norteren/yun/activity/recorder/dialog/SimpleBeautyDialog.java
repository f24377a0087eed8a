/*
 * Bottom dialog with six beauty-level buttons, "none" plus levels 1 to 5. A tap moves the selected
 * state to the tapped button and reports its index, 0 to 5, to the listener. selectView remembers
 * the current button so exactly one stays highlighted. Level 3 is highlighted when the view is
 * created.
 */
package com.norteren.yun.activity.recorder.dialog;

import android.view.View;

import com.norteren.lib.dialog.BaseBottomDialog;
import com.norteren.yun.R;

public class SimpleBeautyDialog extends BaseBottomDialog implements View.OnClickListener {

    View noBeauty;
    View beauty1;
    View beauty2;
    View beauty3;
    View beauty4;
    View beauty5;

    /**
     * The currently highlighted button. It is cleared before another button is highlighted.
     */
    View selectView;
    OnItemClickListener listener;
    @Override
    public int getContentRes() {
        return R.layout.dialog_simple_beauty;
    }

    @Override
    protected void initView(View view) {
        noBeauty=view.findViewById(R.id.simple_beauty_face_no);
        beauty1=view.findViewById(R.id.simple_beauty_face_1);
        beauty2=view.findViewById(R.id.simple_beauty_face_2);
        beauty3=view.findViewById(R.id.simple_beauty_face_3);
        beauty4=view.findViewById(R.id.simple_beauty_face_4);
        beauty5=view.findViewById(R.id.simple_beauty_face_5);
        noBeauty.setOnClickListener(this);
        beauty1.setOnClickListener(this);
        beauty2.setOnClickListener(this);
        beauty3.setOnClickListener(this);
        beauty4.setOnClickListener(this);
        beauty5.setOnClickListener(this);
        // Level 3 is preselected on open without notifying the listener.
        beauty3.setSelected(true);
        selectView=beauty3;
    }

    @Override
    public void onClick(View view) {
        // Every case does the same steps and differs only in the reported index, which is 0 for
        // the "no" button and the button's digit otherwise.
        switch (view.getId()){
            case R.id.simple_beauty_face_no:
                // With no listener set, a tap does nothing and the highlight does not move.
                if(listener!=null){
                    if(selectView!=null){
                        selectView.setSelected(false);
                    }
                    view.setSelected(true);
                    selectView=view;
                    listener.onItemClick(view,0);
                }
                break;

            case R.id.simple_beauty_face_1:
                if(listener!=null){
                    if(selectView!=null){
                        selectView.setSelected(false);
                    }
                    view.setSelected(true);
                    selectView=view;
                    // Example: tapping level 1 right after opening clears beauty3, highlights
                    // beauty1 and reports index 1.
                    listener.onItemClick(view,1);
                }
                break;
            case R.id.simple_beauty_face_2:
                if(listener!=null){
                    if(selectView!=null){
                        selectView.setSelected(false);
                    }
                    view.setSelected(true);
                    selectView=view;
                    listener.onItemClick(view,2);
                }
                break;
            case R.id.simple_beauty_face_3:
                if(listener!=null){
                    if(selectView!=null){
                        selectView.setSelected(false);
                    }
                    view.setSelected(true);
                    selectView=view;
                    listener.onItemClick(view,3);
                }
                break;
            case R.id.simple_beauty_face_4:
                if(listener!=null){
                    if(selectView!=null){
                        selectView.setSelected(false);
                    }
                    view.setSelected(true);
                    selectView=view;
                    listener.onItemClick(view,4);
                }
                break;
            case R.id.simple_beauty_face_5:
                if(listener!=null){
                    if(selectView!=null){
                        selectView.setSelected(false);
                    }
                    view.setSelected(true);
                    selectView=view;
                    listener.onItemClick(view,5);
                }
                break;
            // Ids other than the six buttons are ignored.
            default:
                break;
        }
    }

    /**
     * index is 0 for no beauty, otherwise the level from 1 to 5.
     */
    public interface OnItemClickListener{
        void onItemClick(View view,int index);
    }

    /**
     * Replaces any earlier listener. Taps are ignored until one is set.
     */
    public void setOnItemClickLisntener(OnItemClickListener listener){
        this.listener=listener;
    }
}
