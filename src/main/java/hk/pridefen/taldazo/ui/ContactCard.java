/*
 * Drives a contact card view. The constructor binds views, loads the contact's numbers, builds one
 * row per number according to mode, and collects the shown numbers into selectedNumbers. A single
 * onClick dispatches every tap by view id, with rows carrying their number as a tag. The action
 * row opens a chat when ContactQueries.hasPhone accepts the number. Otherwise it opens an invite
 * confirmation, which leads through ConfirmSendListener, sendSmsAsync and SmsSendThread to toasts
 * from ToastHandler.
 */
package hk.pridefen.taldazo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.call.CallDialer;
import hk.pridefen.taldazo.contacts.ContactInfo;
import hk.pridefen.taldazo.contacts.ContactQueries;
import hk.pridefen.taldazo.network.ImageLoaderHelper;
import hk.pridefen.taldazo.xmpp.ChatActivity;

import java.util.ArrayList;
import java.util.List;

class ContactCard implements View.OnClickListener {

    public ContactCard(Activity activity, View root, CallDialer dialer, int mode, int contactId,
            String name, String number, String searchKey) {
        this.activity = activity;
        this.rootView = root;
        this.contactId = contactId;
        this.mode = mode;
        this.searchKey = searchKey;
        this.number = number;
        this.name = name;
        this.dialer = dialer;
        avatarView = (ImageView) root.findViewById(R.id.contact_avatar);
        numbersContainer = (LinearLayout) root.findViewById(R.id.numbers_container);
        nameLabel = (TextView) root.findViewById(R.id.contact_name);
        addNumberButton = (TextView) root.findViewById(R.id.invite_action);

        // Created here, on the thread building the card, so the SMS thread's result messages are
        // handled on this thread.
        handler = new ToastHandler(activity, this);
        callRow = (RelativeLayout) root.findViewById(R.id.call_action);
        callRow.setOnClickListener(this);
        actionText = (TextView) root.findViewById(R.id.action_text);
        actionText.setOnClickListener(this);

        phoneNumbers = hk.pridefen.taldazo.network.ContactQueries.getNumbersByContactId(activity, contactId);
        this.avatarSize = MessageHelper.toPixels(activity, 5);
        // Must run after every field above is set, since it reads mode, name, number, searchKey
        // and the bound views.
        setupViews();
        // 如果这个窗口是被指定联系人号码调用，则需要把这个号码添加到选号码列表里面
        if (mode == 2) {
            selectedNumbers.add(number);
        }
    }

    /**
     * callType 0 opens the dialer's call menu and 1 tries a chat; onClick only passes 1. With no
     * fixed number, the contact's list decides: several numbers ask first, one acts directly, none
     * shows a toast, and a null list does nothing. A fixed number goes straight to chat or invite
     * whatever callType is.
     */
    private void onActionClicked(int callType) {
        // 是含有多个号码的联系人，弹出号码选择框选号码进行后续操作
        if (number == null || TextUtils.isEmpty(number)) {
            if (phoneNumbers != null) {
                if (phoneNumbers.size() > 1) {
                    // Copied into an array because the dialog and ItemClickListener pick items by
                    // position.
                    String[] phones = new String[phoneNumbers.size()];
                    for (int i = 0; i < phoneNumbers.size(); i++) {
                        phones[i] = phoneNumbers.get(i);
                    }
                    showNumberDialog(phones, callType);
                } else if (phoneNumbers.size() == 1) {
                    if (callType == 0) {
                        dialer.showCallMenu(phoneNumbers.get(0), nameView);
                    } else if (callType == 1) {
                        if (ContactQueries.hasPhone(activity, phoneNumbers.get(0))) {
                            startChat(phoneNumbers.get(0));
                        } else {
                            // A number that hasPhone rejects leads to the invite confirmation for
                            // all selected numbers, not only this one.
                            showNumberChooser();
                        }
                    }
                } else {
                    MessageHelper.showToast(activity, R.string.label_no_number);
                }

            }
        } else {
            // 否则说明是一个陌生号码，直接进行后续操作
            if (ContactQueries.hasPhone(activity, number)) {
                startChat(number);
            } else {
                showNumberChooser();
            }
        }
    }

    void startChat(String toNumber) {
        // The chat screen receives the card's contact id and name together with the chosen number.
        Intent i = new Intent(activity, ChatActivity.class);
        i.putExtra("cloudconstant_contactid", contactId);
        i.putExtra("cloudconstant_number", toNumber);
        i.putExtra("cloudconstant_name", name);
        activity.startActivity(i);
    }

    /**
     * Shows a cancelable dialog; only the positive button sends, through a ConfirmSendListener
     * holding the list passed in.
     */
    private void confirmSend(final List<String> selectedNumbers) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.tips)
                .setIcon(0);
        builder.setMessage(R.string.tips_invite_contacts).setCancelable(true)
                .setPositiveButton(R.string.btn_title_confirm, new ConfirmSendListener(this,
                        selectedNumbers));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * mode is the callType, handed to ItemClickListener so the picked number follows the same call
     * or chat path.
     */
    private void showNumberDialog(final String[] items, final int mode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(items, new ItemClickListener(this, mode, items))
                .setNeutralButton(activity.getString(R.string.cancel), null)
                .setTitle(activity.getString(R.string.choose_phone));
        builder.show();
    }

    /**
     * Numbers an invite goes to. It is filled from the rows built by setupViews and, in mode 2,
     * the fixed number. It can hold duplicates; the SMS thread skips repeats.
     */
    private final List<String> selectedNumbers = new ArrayList<String>();

    /**
     * Rows come from phoneNumbers loaded in the constructor, and every one is also added to
     * selectedNumbers; each row is 46 dp high.
     */
    private void addNumberViews(int contactId) {
        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            selectedNumbers.addAll(phoneNumbers);
            for (int i = 0; i < phoneNumbers.size(); i++) {
                View numberView = createNumberRow(phoneNumbers.get(i));
                numbersContainer.addView(numberView, LayoutParams.MATCH_PARENT, dpToPx(46));
            }
        }
    }

    private void addNumberView(String number) {
        // create a new view and add it into the view group
        View numberView = createNumberRow(number);
        numbersContainer.addView(numberView, LayoutParams.MATCH_PARENT, dpToPx(46));
    }

    void sendSmsAsync(List<String> phoneNumbers) {
        SmsSendThread thread = new SmsSendThread(this, phoneNumbers);
        thread.start();
    }

    private void setupViews() {
        nameLabel.setText(name);
        addNumberButton.setOnClickListener(this);
        // Mode 1 lists numbers of contacts found by the search key. Mode 2 shows only the given
        // number, and uses it as the title when there is no name. Any other mode lists the
        // contact's numbers, but only when searchKey is not null.
        if (mode == 1) {
            addContactsByKey(searchKey);
        } else if (mode == 2) {
            if (TextUtils.isEmpty(name)) {
                nameLabel.setText(number);
                rootView.findViewById(R.id.number_label).setVisibility(View.VISIBLE);
            }
            addNumberView(number);
        } else {
            if (searchKey != null) {
                addNumberViews(contactId);
            }
        }

        // A positive contact id loads the stored photo. Otherwise a non-empty number starts
        // AvatarLoadTask, and with neither the default avatar stays.
        if (contactId > 0) {
            ImageLoaderHelper.displayContactPhotoById(activity, avatarView, contactId);
        } else if (!TextUtils.isEmpty(number)) {
            AvatarLoadTask task = new AvatarLoadTask(this, number, avatarView);
            task.execute(new Void[0]);
        }
        TextView addContact = (TextView) rootView.findViewById(R.id.add_contact);
        addContact.setOnClickListener(this);
        TextView addNumber = (TextView) rootView.findViewById(R.id.add_number);
        addNumber.setOnClickListener(this);
    }

    private void addContactsByKey(String key) {
        // Each found contact contributes its phone with no duplicate check, so a number shared by
        // two contacts gets two rows and two list entries.
        List<ContactInfo> contacts = ContactQueries.getContactsByLookupKey(activity, key);
        if (contacts != null && contacts.size() > 0) {
            List<String> numbers = new ArrayList<String>();
            for (ContactInfo contact : contacts) {
                String number = contact.getPhone();
                numbers.add(number);
                View numberView = createNumberRow(number);
                numbersContainer.addView(numberView, LayoutParams.MATCH_PARENT, dpToPx(46));
            }
            selectedNumbers.addAll(numbers);
        }
    }

    private View createNumberRow(String number) {
        // Tags the row, the call wrapper and the delete button with the number, so onClick can
        // read it back from whichever view was tapped.
        RelativeLayout row = (RelativeLayout) View.inflate(activity, R.layout.item_number_info,
                null);
        row.setTag(number);
        RelativeLayout addContains = (RelativeLayout) row.findViewById(R.id.add_contact_wrapper);
        addContains.setTag(number);
        addContains.setOnClickListener(this);

        TextView numberView = (TextView) row.findViewById(R.id.item_number);
        if (this.number != null && this.number.equals(number)) {
            numberView.setTextColor(activity.getApplicationContext().getResources()
                    .getColor(R.color.taldazo_color));
        }
        ImageView registered = (ImageView) row.findViewById(R.id.cloud_phone_bg);
        if (ContactQueries.hasPhone(activity, number)) {
            registered.setVisibility(View.VISIBLE);
        }
        numberView.setText(number);
        TextView nameView = (TextView) row.findViewById(R.id.item_name);
        // Cleared first; ContactNameTask fills in the area lookup result later and leaves the
        // field empty if that lookup returns nothing.
        nameView.setText("");

        Button deleteBtn = (Button) row.findViewById(R.id.btn_delete_number);
        deleteBtn.setOnClickListener(this);
        deleteBtn.setTag(number);

        ContactNameTask nameTask = new ContactNameTask(activity, nameView);
        nameTask.execute(new String[] {
            number
        });
        return row;
    }

    final void showNumberChooser() {
        if (selectedNumbers.size() > 0) {
            confirmSend(selectedNumbers);
        }
    }

    final Activity activity;

    private final View rootView;

    private final ImageView avatarView;

    private int contactId;

    private final TextView nameLabel;

    private final TextView addNumberButton;

    private final LinearLayout numbersContainer;

    final ToastHandler handler;

    private RelativeLayout callRow;

    private TextView actionText;

    TextView nameView;

    /**
     * 1 means numbers by search key, 2 a single given number, anything else the contact's own
     * numbers.
     */
    private final int mode;

    private final String name;

    /**
     * The fixed number the card was opened for; null or empty makes actions use the contact's
     * number list.
     */
    private final String number;

    private final String searchKey;

    int avatarSize;

    private List<String> phoneNumbers;

    final CallDialer dialer;

    public int getNumberCount() {
        return selectedNumbers.size();
    }

    /**
     * Rounds to nearest: 46 dp at density 2.75 gives 126.5 + 0.5 = 127 px, and at 1.5 gives 69 +
     * 0.5 = 69.5, cut to 69.
     */
    public int dpToPx(float dp) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Hides the number label shown for unnamed mode 2 cards, and keeps the old title when the new
     * name is empty.
     */
    public void setContactInfo(int contactId, String contactName) {
        this.contactId = contactId;
        if (!TextUtils.isEmpty(contactName)) {
            nameLabel.setText(contactName);
        }
        rootView.findViewById(R.id.number_label).setVisibility(View.GONE);
    }

    public void setProgressVisible(boolean on) {
        View progressBar = rootView.findViewById(R.id.pb_process);
        progressBar.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    public List<String> getSelectedNumbers() {
        List<String> numbers = new ArrayList<String>();
        numbers.addAll(selectedNumbers);
        return numbers;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.invite_action) {
            showNumberChooser();
        } else if (id == R.id.btn_delete_number) {
            // Opens the system SMS composer through an smsto: URI addressed to the tagged number;
            // an empty tag does nothing.
            final String number = (String) view.getTag();
            if (!TextUtils.isEmpty(number)) {
                Uri uri = Uri.parse("smsto:" + number);
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                activity.startActivity(it);
            }
        } else if (id == R.id.add_contact_wrapper) {
            final String number = (String) view.getTag();
            dialer.showCallMenu(number, view);
        } else if (id == R.id.add_contact) {
            try {
                // Each setType replaces the one before, so only the raw_contact type is sent, with
                // the card's number prefilled. A failure to start an editor is printed and
                // ignored.
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType("vnd.android.cursor.dir/person");
                intent.setType("vnd.android.cursor.dir/contact");
                intent.setType("vnd.android.cursor.dir/raw_contact");
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                activity.startActivityForResult(intent, 1);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else if (id == R.id.add_number) {
            try {
                // Lets the user pick an existing contact or create one with the card's number
                // prefilled, using the same request code 1 as add_contact.
                Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                activity.startActivityForResult(intent, 1);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else if (id == R.id.action_text || id == R.id.call_action) {
            onActionClicked(1);
        }
    }

}
