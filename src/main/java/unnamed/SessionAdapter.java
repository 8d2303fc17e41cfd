/*
 * Shows the home session list of PeerProfile items in a RecyclerView, with a separate row layout
 * for each session kind. getItemViewType maps a profile's kind to a view type,
 * createItemViewHolder picks the holder for that type, and bindItem fills only the four known
 * kinds. The update methods edit the shared items list in place and send the matching notify call.
 * They find rows by label, or by user id in updateUser.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;

import java.util.List;

public class SessionAdapter extends RecyclerListAdapter<PeerProfile, RecyclerView.ViewHolder> {

    public SessionAdapter(List<PeerProfile> items) {
        super(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SessionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SessionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        SessionViewHolder holder;
        // View types 0 to 3 come from getItemViewType. Type 4 and -1 both fall to default and get
        // the unknown-session holder.
        switch (viewType) {

            case 3:
                holder = createCommentViewHolder(inflater, parent);
                break;

            case 0:
                holder = createSingleViewHolder(inflater, parent);
                break;

            case 2:
                holder = createMeetViewHolder(inflater, parent);
                break;

            case 1:
                holder = createInvitationViewHolder(inflater, parent);
                break;

            default:
                holder = createUnknownViewHolder(inflater, parent);
                break;

        }
        return holder;
    }

    private SessionViewHolder createUnknownViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_unknown_session, parent, false);
        return new UnknownSessionViewHolder(view, parent.getContext());
    }


    private SessionViewHolder createCommentViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_comment_session, parent, false);
        return new CommentSessionViewHolder(view, parent.getContext());
    }

    private SessionViewHolder createMeetViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_meet_session, parent, false);
        return new MeetSessionViewHolder(view, parent.getContext());
    }


    private SessionViewHolder createInvitationViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_invation_session, parent, false);
        return new InvitationSessionViewHolder(view, parent.getContext());
    }


    private SessionViewHolder createSingleViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_single_session, parent, false);
        return new SingleSessionViewHolder(view, parent.getContext());
    }

    @Override
    public int getItemViewType(int position) {
        // Maps session kind to view type: 0 to 0, 1001 to 1, 1002 to 3, 1003 to 2 and 4 to 4.
        PeerProfile sessionWrapper = getItem(position);
        if (sessionWrapper != null) {
            switch (sessionWrapper.getKind()) {
                case 0:
                    return 0;

                case 1001:
                    return 1;

                case 1002:
                    return 3;

                case 1003:
                    return 2;

                case 4:
                    return 4;

                default:
                    break;
            }
        }
        // A null item or an unlisted kind gives -1, which shows as an unknown session.
        return -1;
    }

    public void bindItem(SessionViewHolder<PeerProfile> holder, int position) {
        super.onBindViewHolder(holder, position);

        // Only types 0 to 3 are bound. Rows of type 4 or -1 keep whatever their layout shows by
        // default.
        switch (getItemViewType(position)) {

            case 0:
            case 1:
            case 2:
            case 3:
                holder.bind(getItem(position));
                break;

            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    /**
     * An existing session with the same label moves to the top with the new data. An unknown label
     * is inserted at the top, so either way the updated session ends up first.
     */
    public void updateSession(PeerProfile sessionWrapper) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            PeerProfile wrapper = items.get(i);
            if (wrapper.getLabel().equals(sessionWrapper.getLabel())) {
                moveToTop(i, sessionWrapper);
                return;
            }
        }

        insertSession(sessionWrapper);
    }

    private void insertSession(final PeerProfile sessionWrapper) {
        if (sessionWrapper != null) {
            // New sessions always go in at index 0; a null profile is ignored.
            items.add(0, sessionWrapper);
            notifyItemInserted(0);
        }
    }

    private void replaceSession(final int index, final PeerProfile sessionWrapper) {
        if (sessionWrapper != null) {
            FileLogger.debug("SessionAdapter", "updateVideoCallSession" + sessionWrapper.toString());
            // Remove and re-add at the same index keeps the position and swaps in the new object.
            items.remove(index);
            items.add(index, sessionWrapper);
            notifyItemChanged(index);
        }
    }

    private void moveToTop(final int index, final PeerProfile sessionWrapper) {
        if (sessionWrapper != null) {
            FileLogger.debug("SessionAdapter", "updateVideoCallSession" + sessionWrapper.toString());
            items.remove(index);
            items.add(0, sessionWrapper);
            // Rows 0 to index have all changed: the session is now first and the others shifted
            // down one. For index 3, rows 0 to 3 are redrawn, four in total.
            notifyItemRangeChanged(0, index + 1);
        }
    }

    /**
     * Sets the first session with a matching label to state 0 and redraws it in place. An unknown
     * key changes nothing.
     */
    public void markRead(String key) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            PeerProfile sessionWrapper = items.get(i);
            if (key.equals(sessionWrapper.getLabel())) {
                sessionWrapper.setState(0);
                replaceSession(i, sessionWrapper);
                break;
            }
        }
    }

    /**
     * Only the first session with this user id gets the new peer and is redrawn.
     */
    public void updateUser(UserEntity user) {
        long userId = user.getUserId();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            PeerProfile sessionWrapper = items.get(i);
            if (sessionWrapper.getUserId() == userId) {
                sessionWrapper.setPeer(user);
                replaceSession(i, sessionWrapper);
                break;
            }
        }
    }

    /**
     * Replaces the first session with a matching label. Unlike updateSession, it neither moves the
     * session nor inserts a new one.
     */
    public void refreshSession(PeerProfile sessionWrapper) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i).getLabel().equals(sessionWrapper.getLabel())) {
                replaceSession(i, sessionWrapper);
                break;
            }
        }
    }

}
