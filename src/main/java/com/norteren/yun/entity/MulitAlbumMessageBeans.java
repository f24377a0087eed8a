/*
 * Models one shared album entry for a multi-type list: its id, title, creator, resources, comments
 * and likes. getItemType picks a layout constant from how many resources the entry holds, so the
 * row layout follows resourceVOList rather than any stored value. The nested static classes carry
 * the user, comment, reply and like data, and InteractBean groups the comments and likes.
 */
package com.norteren.yun.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.norteren.yun.activity.shareAlbum.ResourceVOListBean;

import java.util.List;

/**
 * 多类型布局相册
 */
public class MulitAlbumMessageBeans implements MultiItemEntity {

    /**
     * 相册id
     */
    private String id;
    /**
     * Kept separately from resourceVOList; nothing here ties it to the size of that list.
     */
    private int total;
    private String title;
    /**
     * boolean
     * 如果是已删除相册，true
     */
    private boolean delete;
    /**
     * 时间
     */
    private String createTime;
    /**
     * Holds the creator's id, name and small icon URL.
     */
    private SimpleUserDtoBean simpleUserDto;
    private List<ResourceVOListBean> resourceVOList;

    //评论
    public InteractBean interact;

    /**
     * date is a separate string from createTime and is set only through setDate.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    private String date;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public SimpleUserDtoBean getSimpleUserDto() {
        return simpleUserDto;
    }

    public void setSimpleUserDto(SimpleUserDtoBean simpleUserDto) {
        this.simpleUserDto = simpleUserDto;
    }

    public List<ResourceVOListBean> getResourceVOList() {
        return resourceVOList;
    }

    public void setResourceVOList(List<ResourceVOListBean> resourceVOList) {
        this.resourceVOList = resourceVOList;
    }


    public boolean isLike;//点赞状态


   //Layout 0 当resourceVOList为空时
    public static final int Layout_0 = 0;
    //Layout_1 1个
    public static final int Layout_1 = 1;
    //Layout_2 2个
    public static final int Layout_2 = 2;
    //Layout_3 3个
    public static final int Layout_3 = 3;
    //Layout_4 4个
    public static final int Layout_4 = 4;
    //Layout_5 5个
    public static final int Layout_5 = 5;
    //Layout_6 5个以上
    public static final int Layout_6 = 6;
    /**
     * Every call to getItemType overwrites this field, so a value given to setItemType lasts only
     * until the next call.
     */
    private int itemType;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {

         // Sizes 1 to 5 map to Layout_1 to Layout_5 and anything larger maps to Layout_6. For
         // example, 7 resources give 6, while a null or empty list gives Layout_0.
         if (resourceVOList != null && resourceVOList.size()>0) {
             if (resourceVOList.size() == 1) {

                 itemType = Layout_1;
             } else if (resourceVOList.size() == 2) {

                 itemType = Layout_2;
             } else if (resourceVOList.size() == 3) {

                 itemType = Layout_3;
             } else if (resourceVOList.size() == 4) {

                 itemType = Layout_4;
             }
             else if (resourceVOList.size() == 5) {

                 itemType = Layout_5;
             }
             else{
                 itemType = Layout_6;
             }
        }else{
            itemType = Layout_0;
        }


        return itemType;
    }

    /**
     * Someone who liked the entry, given by id, name and small icon URL.
     */
    public  static  class LikeBean{
        public String iconUrlSmall;
        public String id;
        public String name;
    }

    /**
     * Has the same id, name and icon fields as LikeBean and serves as the target of a comment's
     * reply.
     */
    public static class ReplyBean{
        public String iconUrlSmall;
        public String id;
        public String name;
    }

    public static class TypeBean{
        public String desc;
        public String value;
    }

    public  static class CreatorBean{
        public String iconUrlSmall;
        public String id;
        public String name;
        public boolean isDeleted;
    }

    /**
     * A single comment: its content, time, id, author, the user it answers, and a type given as
     * desc and value strings.
     */
    public  static class CommentBean{
        public String content;
        public String createTime;
        public String id;
        public CreatorBean creator;
        public ReplyBean replyTo;
        public TypeBean type;
    }

    public static class SimpleUserDtoBean {
        private String id;
        private String name;
        private String iconUrlSmall;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconUrlSmall() {
            return iconUrlSmall;
        }

        public void setIconUrlSmall(String iconUrlSmall) {
            this.iconUrlSmall = iconUrlSmall;
        }
    }
    /**
     * Both lists stay null until filled, since neither has an initializer.
     */
    public static class InteractBean{
        public List<CommentBean> comments;
        public List<LikeBean> likes;


    }




}
