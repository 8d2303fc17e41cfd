/*
 * Shows the contact list. Each row has an avatar, a nickname, a video-call button for everyone but
 * the current user, and a letter header above the first row of each initial group. Row taps and
 * video-call taps go to the listener set through setActionListener. getSections builds the section
 * labels and two maps between list positions and section indexes, which getPositionForSection and
 * getSectionForPosition then read, so getSections has to run before either of them. Headers and
 * sections only compare neighbouring rows, so items are expected to be ordered by initial.
 */
package unnamed;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.baseui.roundedImage.RoundedImageView;
import com.whee.effects.emoticon.emoji.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录列表适配器
 */

public class ContactsAdapter extends BaseListAdapter<UserEntity> implements SectionIndexer {
    /**
     * Maps a list position to its section index; filled by getSections.
     */
    protected SparseIntArray positionToSection;
    /**
     * Maps a section index to the position of its first row; the leading section maps to -1.
     */
    protected SparseIntArray sectionToPosition;
    /**
     * Section labels in list order, starting with one leading entry that has no rows.
     */
    protected List<String> sections;
    protected long currentUserId;
    /**
     * Receives row and video-call taps; while null, taps are ignored.
     */
    private ContactsItemListener actionListener;

    public void setActionListener(ContactsItemListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Callbacks for the two tappable parts of a row; position is the adapter position and item is
     * the user shown there.
     */
    public interface ContactsItemListener {
        void onItemClick(View sender, int position, UserEntity item);

        void onVideoCallClick(View sender, int position, UserEntity item);
    }

    public ContactsAdapter(Context context, List<UserEntity> items) {
        super(context, items);
    }

    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * Kept in the row's tag, so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        LinearLayout contentLayout;
        TextView sectionHeader;
        LinearLayout sectionHeaderLayout;
        RoundedImageView avatar;
        ImageView videoCallButton;
        TextView nameText;

        protected ViewHolder() {
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.contacts_list_item, parent, false);
            viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contacts_item_content_ll);
            viewHolder.avatar = (RoundedImageView) convertView.findViewById(R.id.contacts_avatar_iv);
            viewHolder.nameText = (EmojiconTextView) convertView.findViewById(R.id.contacts_name_tv);
            viewHolder.sectionHeader = (TextView) convertView.findViewById(R.id.contacts_section_header_tv);
            viewHolder.sectionHeaderLayout = (LinearLayout) convertView.findViewById(R.id.contacts_section_header_ll);
            viewHolder.videoCallButton = (ImageView) convertView.findViewById(R.id.contacts_video_call_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final UserEntity entity = getItem(position);

        // Listeners are set again on every bind; otherwise a recycled row would keep the position
        // and user of its previous item.
        viewHolder.contentLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (actionListener != null) {
                    actionListener.onItemClick(view, position, entity);
                }
            }
        });

        viewHolder.nameText.setText(entity.getNickname());
        // The default avatar is set before loading so a recycled row does not show the previous
        // user's picture meanwhile; the load URL is the peer key with a fixed suffix.
        viewHolder.avatar.setImageResource(R.drawable.default_avatar);
        ImageLoader.withView(viewHolder.avatar).load(entity.getPeerKey() + "!thumbwebp250").centerCrop().into(viewHolder.avatar);

        // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not they
        // have the button.
        if (entity.getUserId() != currentUserId) {
            viewHolder.videoCallButton.setVisibility(View.VISIBLE);
            viewHolder.videoCallButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (actionListener != null) {
                        actionListener.onVideoCallClick(view, position, entity);
                    }
                }
            });
        } else {
            viewHolder.videoCallButton.setVisibility(View.INVISIBLE);
        }

        bindSectionHeader(position, viewHolder, entity);
        return convertView;
    }

    /**
     * Shows the header on the first row and on any row whose initial differs from the row before
     * it, e.g. initials A, A, B give headers on rows 0 and 2 only. An empty initial hides the
     * header, and so does a null initial on any row after the first.
     */
    protected void bindSectionHeader(int position, ViewHolder viewHolder, UserEntity entity) {
        // 获取名称首字母
        final String INITIALCHAR = entity.getInitialLetter();
        // 和前一个用户的首字母做比较，相同的话就不显示头信息
        if (position == 0 || (INITIALCHAR != null && !INITIALCHAR.equals(getItem(position - 1).getInitialLetter()))) {
            if ("".equals(INITIALCHAR)) {
                viewHolder.sectionHeaderLayout.setVisibility(View.GONE);
            } else {
                viewHolder.sectionHeaderLayout.setVisibility(View.VISIBLE);
                viewHolder.sectionHeader.setText(INITIALCHAR);
            }
        } else {
            viewHolder.sectionHeaderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 返回当前分区索引的头在列表中的位置
     *
     * @param sectionIndex 当前分区索引
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // SparseIntArray.get returns 0 for a missing key, so an unknown section gives position 0.
        return sectionToPosition.get(sectionIndex);
    }

    /**
     * 返回指定索引位置元素所在的分区索引
     *
     * @param position 列表索引
     */
    @Override
    public int getSectionForPosition(int position) {
        return positionToSection.get(position);
    }

    /**
     * 返回列表首字母数据
     */
    @Override
    public Object[] getSections() {
        // Rebuilt from the current items on each call, so the maps follow replaceItems only after
        // getSections runs again.
        sectionToPosition = new SparseIntArray();
        positionToSection = new SparseIntArray();
        int itemCount = getCount();
        sections = new ArrayList<>();
        if (getCount() > 0) {
            sections.add("↑");
            sectionToPosition.put(0, -1);
            positionToSection.put(0, -1);

            // Opens a new section whenever a row's initial differs from the last label. For
            // initials A, A, B the sections become the leading entry, A and B; sectionToPosition
            // {0:-1, 1:0, 2:2}; positionToSection {0:1, 1:1, 2:2}, the loop overwriting the -1 put
            // for position 0.
            for (int i = 0; i < itemCount; ++i) {
                String initial = getItem(i).getInitialLetter();

                int SEC_INDEX = sections.size() - 1;
                if (sections.get(SEC_INDEX) != null && !sections.get(SEC_INDEX).equals(initial)) {
                    sections.add(initial);
                    ++SEC_INDEX;
                    sectionToPosition.put(SEC_INDEX, i);
                }
                positionToSection.put(i, SEC_INDEX);
            }
        }
        // With no items an empty array is returned and both maps stay empty.
        return sections.toArray(new String[sections.size()]);
    }
}
