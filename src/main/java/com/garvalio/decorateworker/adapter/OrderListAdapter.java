/*
 * Binds a list of Order objects to a RecyclerView in one of four row layouts, picked by the type
 * string given to the constructor: three for the user side and one shared by the three worker type
 * strings. getItemViewType turns that string into a view type code, onCreateViewHolder inflates
 * the matching layout into one of four inner holder classes, and onBindViewHolder calls that
 * holder's update method, chosen by its class. Each holder reads the outer mList and mListener and
 * fills its text, pictures and buttons from the Order at the bound position. Clicks go to the
 * single OnViewClickListener, with the clicked view tagged with an action string and the position.
 */
package com.garvalio.decorateworker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garvalio.baseframe.utils.StringUtils;
import com.garvalio.baseframe.utils.TimeUtils;
import com.garvalio.baseframe.view.CircleImageView;
import com.garvalio.decorateworker.R;
import com.garvalio.decorateworker.bean.Order;
import com.garvalio.decorateworker.view.StarView;

import java.util.List;

/**
 * Every row in one adapter uses the same layout, because the view type depends only on the type
 * field and never on the position or on the order itself.
 */
public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type strings accepted by the constructor; each of the three user strings selects its own
     * layout.
     */
    public static final String TYPE_USER_PLACE = "order_user_place_fragment";

    public static final String TYPE_USER_TASK = "order_user_task_fragment";

    public static final String TYPE_USER_FINISH = "order_user_finish_fragment";

    /**
     * The three worker strings all map to the single worker layout.
     */
    public static final String TYPE_WORKER_TASK = "order_worker_task_fragment";

    public static final String TYPE_WORKER_DOING = "order_worker_doing_fragment";

    public static final String TYPE_WORKER_FINISH = "order_worker_finish_fragment";

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; 0 is not
     * among them.
     */
    public static final int ITEM_TYPE_USER_PLACE = 1;

    public static final int ITEM_TYPE_USER_TASK = 2;

    public static final int ITEM_TYPE_USER_FINISH = 3;

    public static final int ITEM_TYPE_WORKER = 4;

    /**
     * Used only to get a LayoutInflater when holders are created.
     */
    private Context mContext;

    /**
     * Kept as the caller's own list reference and read directly by every holder's update through
     * get(position), so it must still hold an entry at each position the RecyclerView binds.
     */
    private List<Order> mList;

    /**
     * Set once in the constructor and never reassigned, so a different screen type needs a new
     * adapter.
     */
    private String type;

    /**
     * May be null; every click handler checks it first and does nothing when it is absent.
     */
    private OnViewClickListener mListener;

    /**
     * Can be called before or after rows are bound, because the handlers read mListener when the
     * click happens, not when the row is bound.
     */
    public void setOnViewClickListener(OnViewClickListener listener) {
        mListener = listener;
    }

    /**
     * Receives the clicked view itself; the receiver tells actions apart by getTag(), which is one
     * of delete, release, cancel, confirm, finish, score, item or address, and finds the row with
     * getTag(R.id.item_position), which holds the position as an Integer.
     */
    public interface OnViewClickListener {
        void onClick(View view);
    }

    public OrderListAdapter(Context context, List<Order> list, String type) {
        mContext = context;
        mList = list;
        this.type = type;
    }

    /**
     * Uses the position as the id, so an order's id changes when rows before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows and never binds.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored. An unrecognised string leaves itemType at 0, and a null type
        // throws NullPointerException from the String switch.
        int itemType = 0;
        switch (type) {
            case TYPE_USER_PLACE:
                itemType = ITEM_TYPE_USER_PLACE;
                break;
            case TYPE_USER_TASK:
                itemType = ITEM_TYPE_USER_TASK;
                break;
            case TYPE_USER_FINISH:
                itemType = ITEM_TYPE_USER_FINISH;
                break;
            case TYPE_WORKER_TASK:
            case TYPE_WORKER_DOING:
            case TYPE_WORKER_FINISH:
                itemType = ITEM_TYPE_WORKER;
                break;
        }
        return itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For a view type other than 1 to 4 no case matches and null is returned.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_TYPE_USER_PLACE:
                holder = new UserPlaceViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order_user_place, parent, false));
                break;
            case ITEM_TYPE_USER_TASK:
                holder = new UserTaskViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order_user_task, parent, false));
                break;
            case ITEM_TYPE_USER_FINISH:
                holder = new UserFinishViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order_user_finish, parent, false));
                break;
            case ITEM_TYPE_WORKER:
                holder = new WorkerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order_worker, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Chooses by holder class rather than by view type; each update receives only the position
        // and looks up the order itself.
        if (holder instanceof UserPlaceViewHolder) {
            ((UserPlaceViewHolder) holder).update(position);
        } else if (holder instanceof UserTaskViewHolder) {
            ((UserTaskViewHolder) holder).update(position);
        } else if (holder instanceof UserFinishViewHolder) {
            ((UserFinishViewHolder) holder).update(position);
        } else if (holder instanceof WorkerViewHolder) {
            ((WorkerViewHolder) holder).update(position);
        }
    }

    /**
     * Row for TYPE_USER_PLACE: work type, status, dates, contact details and a delete button.
     */
    private class UserPlaceViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_job;

        private TextView tv_status;

        private TextView tv_time;

        private TextView tv_name;

        private TextView tv_phone;

        private TextView tv_address;

        private TextView tv_date;

        private TextView tv_note;

        private Button btn_delete;

        public UserPlaceViewHolder(View view) {
            super(view);
            // Views are looked up once here so that each later bind only sets values.
            tv_job = (TextView) view.findViewById(R.id.tv_job);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_note = (TextView) view.findViewById(R.id.tv_note);
            btn_delete = (Button) view.findViewById(R.id.btn_delete);
        }

        public void update(final int position) {
            Order item = mList.get(position);
            tv_job.setText(item.getWorkType());
            // Only status 0 writes the status text; other values leave whatever the view already
            // shows.
            if (item.getStatus() == 0) {
                tv_status.setText("待分配");
            }
            // Only times above 1000000000 are formatted; 0 or smaller values leave the date text
            // as it was. The 1000L factor makes the product long, so 1500000000 becomes
            // 1500000000000 instead of wrapping as an int product would.
            if (item.getAddTime() > 1000000000) {
                tv_time.setText(TimeUtils.dateFormat(item.getAddTime() * 1000L, "yyyy-MM-dd"));
            }
            tv_name.setText("联系人：  " + item.getName());
            tv_phone.setText("联系电话：" + item.getPhone());
            tv_address.setText("施工地址：" + item.getAddress());
            // Same threshold rule as the add time, applied to the work time with its own label.
            if (item.getWorkTime() > 1000000000) {
                tv_date.setText("施工时间：" + TimeUtils.dateFormat(item.getWorkTime() * 1000L, "yyyy-MM-dd"));
            }
            tv_note.setText("需求描述：" + item.getDescription());
            // A new handler is set on every bind so it carries this row's position. Both tags are
            // set before onClick so the listener can read them: the plain tag holds the action and
            // the keyed tag holds the position.
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        v.setTag("delete");
                        v.setTag(R.id.item_position, position);
                        mListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Row for TYPE_USER_TASK, showing a picture, nickname and star score together with action
     * buttons that depend on the status.
     */
    private class UserTaskViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView civ_head;

        private TextView tv_worker;

        private TextView tv_status;

        private TextView tv_job;

        private TextView tv_time;

        private TextView tv_name;

        private TextView tv_phone;

        private TextView tv_address;

        private TextView tv_date;

        private TextView tv_note;

        private Button btn_delete;

        private Button btn_release;

        private Button btn_cancel;

        private Button btn_confirm;

        private Button btn_finish;

        private StarView v_star;

        public UserTaskViewHolder(View view) {
            super(view);
            civ_head = (CircleImageView) view.findViewById(R.id.civ_head);
            tv_worker = (TextView) view.findViewById(R.id.tv_worker);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_job = (TextView) view.findViewById(R.id.tv_job);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_note = (TextView) view.findViewById(R.id.tv_note);
            btn_delete = (Button) view.findViewById(R.id.btn_delete);
            btn_release = (Button) view.findViewById(R.id.btn_release);
            btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
            btn_finish = (Button) view.findViewById(R.id.btn_finish);
            v_star = (StarView) view.findViewById(R.id.v_star);
        }

        public void update(final int position) {
            Order item = mList.get(position);
            // A missing or empty picture falls back to the default head image, which also replaces
            // an image left from a previous order in this holder.
            if (StringUtils.isNotEmpty(item.getHeadPic())) {
                ImageLoader.getInstance().displayImage(item.getHeadPic(), civ_head);
            } else {
                civ_head.setImageResource(R.mipmap.default_head);
            }
            tv_worker.setText(item.getNickname());
            tv_job.setText(item.getWorkType());
            // The star value is cast to int, so if it has a fraction it is dropped: 4.7 would show
            // as 4.
            v_star.setScore((int) item.getStar());
            // The status text is cleared and all five buttons are hidden first because the holder
            // may still show them from a previous order. Then status 1 shows cancel and confirm, 2
            // shows its text and finish, and -1 shows delete and release. Any other status shows none.
            tv_status.setText("");
            btn_delete.setVisibility(View.GONE);
            btn_release.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_confirm.setVisibility(View.GONE);
            btn_finish.setVisibility(View.GONE);
            if (1 == item.getStatus()) {
                btn_cancel.setVisibility(View.VISIBLE);
                btn_confirm.setVisibility(View.VISIBLE);
            } else if (2 == item.getStatus()) {
                tv_status.setText("待完成");
                btn_finish.setVisibility(View.VISIBLE);
            } else if (-1 == item.getStatus()) {
                btn_delete.setVisibility(View.VISIBLE);
                btn_release.setVisibility(View.VISIBLE);
            }
            // Dates follow the same above-1000000000 rule as the other rows and keep their old
            // text otherwise.
            if (item.getAddTime() > 1000000000) {
                tv_time.setText(TimeUtils.dateFormat(item.getAddTime() * 1000L, "yyyy-MM-dd"));
            }
            tv_name.setText("联系人：  " + item.getName());
            tv_phone.setText("联系电话：" + item.getPhone());
            tv_address.setText("施工地址：" + item.getAddress());
            if (item.getWorkTime() > 1000000000) {
                tv_date.setText("施工时间：" + TimeUtils.dateFormat(item.getWorkTime() * 1000L, "yyyy-MM-dd"));
            }
            tv_note.setText("需求描述：" + item.getDescription());
            // All five handlers are set on every bind even while a button is hidden. A GONE button
            // receives no touches, so only the buttons made visible above can reach the listener.
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        v.setTag("delete");
                        v.setTag(R.id.item_position, position);
                        mListener.onClick(v);
                    }
                }
            });
            btn_release.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        v.setTag("release");
                        v.setTag(R.id.item_position, position);
                        mListener.onClick(v);
                    }
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        v.setTag("cancel");
                        v.setTag(R.id.item_position, position);
                        mListener.onClick(v);
                    }
                }
            });
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        v.setTag("confirm");
                        v.setTag(R.id.item_position, position);
                        mListener.onClick(v);
                    }
                }
            });
            // The five handlers differ only in their action tag, so the listener has to handle all
            // five strings for this layout.
            btn_finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        v.setTag("finish");
                        v.setTag(R.id.item_position, position);
                        mListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Row for TYPE_USER_FINISH: like the task row but without buttons; status 3 offers a tappable
     * status text and status 4 shows the star score.
     */
    private class UserFinishViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView civ_head;

        private TextView tv_worker;

        private TextView tv_status;

        private TextView tv_job;

        private TextView tv_time;

        private TextView tv_name;

        private TextView tv_phone;

        private TextView tv_address;

        private TextView tv_date;

        private TextView tv_note;

        private StarView v_star;

        public UserFinishViewHolder(View view) {
            super(view);
            civ_head = (CircleImageView) view.findViewById(R.id.civ_head);
            tv_worker = (TextView) view.findViewById(R.id.tv_worker);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_job = (TextView) view.findViewById(R.id.tv_job);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_note = (TextView) view.findViewById(R.id.tv_note);
            v_star = (StarView) view.findViewById(R.id.v_star);
        }

        public void update(final int position) {
            Order item = mList.get(position);
            if (StringUtils.isNotEmpty(item.getHeadPic())) {
                ImageLoader.getInstance().displayImage(item.getHeadPic(), civ_head);
            } else {
                civ_head.setImageResource(R.mipmap.default_head);
            }
            tv_worker.setText(item.getNickname());
            tv_job.setText(item.getWorkType());
            // Statuses other than 3 and 4 leave the status text, its visibility and the stars
            // exactly as they were.
            if (3 == item.getStatus()) {
                tv_status.setText("去评分");
                // a recycled holder may have hidden the status of a rated order
                tv_status.setVisibility(View.VISIBLE);
                v_star.setVisibility(View.GONE);
            } else if (4 == item.getStatus()) {
                // INVISIBLE keeps the status text's space in the layout, unlike GONE, so the row
                // keeps its shape when the stars are shown.
                tv_status.setVisibility(View.INVISIBLE);
                v_star.setVisibility(View.VISIBLE);
                v_star.setScore((int) item.getStar());
            }
            if (item.getAddTime() > 1000000000) {
                tv_time.setText(TimeUtils.dateFormat(item.getAddTime() * 1000L, "yyyy-MM-dd"));
            }
            tv_name.setText("联系人：  " + item.getName());
            tv_phone.setText("联系电话：" + item.getPhone());
            tv_address.setText("施工地址：" + item.getAddress());
            if (item.getWorkTime() > 1000000000) {
                tv_date.setText("施工时间：" + TimeUtils.dateFormat(item.getWorkTime() * 1000L, "yyyy-MM-dd"));
            }
            tv_note.setText("需求描述：" + item.getDescription());
            // The status text acts as the rating action and sends "score". Its handler is set on
            // every bind, whatever the status.
            tv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        v.setTag("score");
                        v.setTag(R.id.item_position, position);
                        mListener.onClick(v);
                    }
                }
            });
            // A tap elsewhere on the row sends "item". Here the tags go on itemView, so the
            // listener gets the row view, while a tap on the status text is handled by its own
            // listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        v.setTag("item");
                        v.setTag(R.id.item_position, position);
                        mListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Single row layout for all three worker types; it has no buttons, and its only click target
     * is the address.
     */
    private class WorkerViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_job;

        private TextView tv_status;

        private TextView tv_task;

        private TextView tv_end;

        private TextView tv_name;

        private TextView tv_phone;

        private TextView tv_address;

        private TextView tv_date;

        private TextView tv_note;

        public WorkerViewHolder(View view) {
            super(view);
            tv_job = (TextView) view.findViewById(R.id.tv_job);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_task = (TextView) view.findViewById(R.id.tv_task);
            tv_end = (TextView) view.findViewById(R.id.tv_end);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_note = (TextView) view.findViewById(R.id.tv_note);
        }

        public void update(final int position) {
            Order item = mList.get(position);
            tv_job.setText(item.getWorkType());
            // The end time is hidden first and shown again only for status 3 or 4, so rows with
            // any other status never show it.
            tv_end.setVisibility(View.GONE);
            // Status 1 clears the status text and 2 sets it. Statuses 3, 4 and any other value
            // leave it unchanged.
            if (1 == item.getStatus()) {
                tv_status.setText("");
            } else if (2 == item.getStatus()) {
                tv_status.setText("进行中");
            } else if (3 == item.getStatus() || 4 == item.getStatus()) {
                tv_end.setVisibility(View.VISIBLE);
            }
            // Unlike the other dates, the assignment time always rewrites its text: without a time
            // above 1000000000 it shows the bare label.
            if (item.getTaskTime() > 1000000000) {
                tv_task.setText("分配时间：" + TimeUtils.dateFormat(item.getTaskTime() * 1000L, "yyyy-MM-dd"));
            } else {
                tv_task.setText("分配时间：");
            }
            // The end time text is written only for a time above 1000000000; whether it shows at
            // all depends on the status rule above.
            if (item.getEndTime() > 1000000000) {
                tv_end.setText("结束时间：" + TimeUtils.dateFormat(item.getEndTime() * 1000L, "yyyy-MM-dd"));
            }
            tv_name.setText("联系人：  " + item.getName());
            tv_phone.setText("联系电话：" + item.getPhone());
            tv_address.setText("施工地址：" + item.getAddress());
            if (item.getWorkTime() > 1000000000) {
                tv_date.setText("施工时间：" + TimeUtils.dateFormat(item.getWorkTime() * 1000L, "yyyy-MM-dd"));
            }
            tv_note.setText("需求描述：" + item.getDescription());
            // The address sends "address" with the bound position; it is the only view in this row
            // with a handler.
            tv_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        v.setTag("address");
                        v.setTag(R.id.item_position, position);
                        mListener.onClick(v);
                    }
                }
            });
        }
    }
}
