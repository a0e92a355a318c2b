/*
 * Runs the screen for creating a new poll or editing an existing one, then sends it through
 * ApiClient. onCreate reads a preference that can hide the non-anonymous checkbox, builds the min,
 * max, question-type and visibility spinners and the option list, sets a default expiry, wires the
 * listeners and then reads the intent extras. In create mode the extras step seeds two blank
 * options; in edit mode it fills every field from a Gson-parsed EditPollresponse and locks the
 * fields that response names. The max spinner's list grows and shrinks with the number of options.
 * On submit, input that passes validation becomes a PostPollRequest, and the API callback closes
 * the screen and posts a POLL_CREATE EventBus event a second later.
 */
package com.app.nobrokerhood.activities

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.nobrokerhood.R
import com.app.nobrokerhood.models.EditPollresponse
import com.app.nobrokerhood.models.MyEvent
import com.app.nobrokerhood.models.PollOptionsItem
import com.app.nobrokerhood.models.PollVisibilityOptions
import com.app.nobrokerhood.models.PollsOption
import com.app.nobrokerhood.models.PostPollRequest
import com.app.nobrokerhood.models.QuestionType
import com.google.gson.Gson

import app.adapters2.PollOptionsAdapter
import app.adapters2.QuestionTypeAdapter
import app.api.ApiClient
import org.apache.commons.lang3.time.DateUtils
import prefs.PrefsManager
import app.util.AppLog
import util.AppManager
import app.util.DoorUtilities

import android.view.ViewGroup
import androidx.constraintlayout.widget.Group

import org.greenrobot.eventbus.EventBus

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * Serves as its own ApiClient callback and as the listener that PollOptionsAdapter notifies when
 * an option is removed.
 */
class ActivityCreatePolls : PromotionCardActivity(), ApiClient.Callback,
    PollOptionsAdapter.OnActionListener {
    /**
     * Each of these view properties is a getter, so every read runs findViewById again and nothing
     * is cached.
     */
    private val actionBarLayout: View get() = findViewById(R.id.actionBarLayout)
    private val main_layout: ViewGroup get() = findViewById(R.id.main_layout)
    private val titleEditText: EditText get() = findViewById(R.id.titleEditText)
    private val descriptionEditText: EditText get() = findViewById(R.id.descriptionEditText)
    private val edt_calender: EditText get() = findViewById(R.id.edt_calender)
    private val sp_question_type: Spinner get() = findViewById(R.id.sp_question_type)
    private val sp_min_answer: Spinner get() = findViewById(R.id.sp_min_answer)
    private val sp_max: Spinner get() = findViewById(R.id.sp_max)
    private val spinner_visiblity_target: Spinner get() = findViewById(R.id.spinner_visiblity_target)
    private val cb_non_anonymous_poll: CheckBox get() = findViewById(R.id.cb_non_anonymous_poll)
    private val cb_keep_poll_result_secret: CheckBox get() = findViewById(R.id.cb_keep_poll_result_secret)
    private val cb_response_per_flat: CheckBox get() = findViewById(R.id.cb_response_per_flat)
    private val show_results_creator_only: CheckBox get() = findViewById(R.id.show_results_creator_only)
    private val rv_option: RecyclerView get() = findViewById(R.id.rv_option)
    private val group_more: Group get() = findViewById(R.id.group_more)
    private val group_options_count: Group get() = findViewById(R.id.group_options_count)
    private val view_add_more: View get() = findViewById(R.id.view_add_more)
    private val txt_create_poll: TextView get() = findViewById(R.id.txt_create_poll)

    /**
     * Backing list of the max spinner, holding count strings that start at "2"; it is changed in
     * place and adapterMaxValue is notified afterwards.
     */
    private var maxCountArray: ArrayList<String>? = null

    private var adapter: QuestionTypeAdapter? = null

    private var adapterVisiblityTarget: ArrayAdapter<String>? = null

    private var adapterMinValue: ArrayAdapter<String>? = null

    private var adapterMaxValue: ArrayAdapter<String>? = null

    private var adapterOption: PollOptionsAdapter? = null

    /**
     * Set from the "bundle_is_edit" extra; it chooses between populateEditPoll and seeding blank
     * options, and it is passed to postPoll.
     */
    private var isEdit: Boolean = false

    /**
     * Parsed from the "jsonString" extra; in edit mode its q_id is sent as the request's editAll
     * value.
     */
    private var editPollresponse: EditPollresponse? = null

    /**
     * Created in setDefaultExpiry and reused by populateEditPoll and onTimeSelected, so
     * setDefaultExpiry must run before either of them.
     */
    private var df: DateFormat? = null

    /**
     * Replaced with a fresh Calendar on every showDatePicker call; the date and time pickers write
     * into it.
     */
    lateinit var date: Calendar

    override fun getLayoutResourceId(): Int
        = R.layout.activtiy_create_polls
    override fun getActivityName(): String
        = "ActivityCreatePolls"

    /**
     * Null-checked before use; when unset it takes the preference default of true.
     */
    private var nonAnonymousEnabled: Boolean? = null

    private var visibilityOptions: ArrayList<PollVisibilityOptions> = ArrayList()

    /**
     * Rows shown by PollOptionsAdapter. The adapter receives this list at construction, and
     * validateInput and onSubmitClick reassign it from the adapter's getOptionItems.
     */
    private var pollOptions: ArrayList<PollOptionsItem> = ArrayList()

    private var questionTypes: ArrayList<QuestionType> = ArrayList()

    /**
     * Request form of the options, rebuilt from scratch on each submit.
     */
    private var pollsOptions: ArrayList<PollsOption> = ArrayList()

    private var jsonString = ""

    /**
     * Two-digit day, month and year, followed by a 12-hour time with AM/PM marker. Both the
     * default expiry and the picker write this pattern, and submit parses it back.
     */
    private val dateFormatPattern = "dd-MM-yyyy hh:mm a"

    /**
     * Replaced by the question-type listener with the title of the selected QuestionType.
     */
    private var selectedQuestionType: String = "Multiple choices"

    /**
     * Replaced by the visibility listener with the key of the selected option; sent as the poll's
     * audience.
     */
    private var selectedApplicableTo: String = "RESIDENT"

    /**
     * Ignores obj and type. The screen finishes at once and the POLL_CREATE event follows after
     * 1000 ms, so subscribers receive it after this activity has closed.
     */
    override fun onCallBack(obj: Any, type: String) {
        Handler().postDelayed({ postPollCreatedEvent() }, 1000)
        finish()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        nonAnonymousEnabled =
            PrefsManager.getInstance().getBoolean(this, "NON_ANONYMOUS_POLL", true)

        // The checkbox is hidden only when the preference is explicitly false.
        if (nonAnonymousEnabled != null) {
            if (!nonAnonymousEnabled!!) {
                cb_non_anonymous_poll.visibility = View.GONE
            }
        }

        actionBarLayout.findViewById<ImageView>(R.id.back_image_view)
            .setImageResource(R.drawable.ic_close_black_24dp)
        actionBarLayout.findViewById<TextView>(R.id.title_text_view).text =
            getString(R.string.start_new_discussion)

        // Loaded before the spinners because the question-type and visibility adapters are built
        // from these lists.
        visibilityOptions = AppManager.getPollsVisibility(this)
        questionTypes = AppManager.getQuestionType(this)

        // Order matters: setupQuestionTypeSpinner selects items in the min and max adapters,
        // readIntentExtras notifies adapterOption and uses df, and it runs last so edit values
        // overwrite the defaults.
        setupMinSpinner()

        setupMaxSpinner()

        setupQuestionTypeSpinner()

        setupVisibilitySpinner()

        setupOptionsList()

        setDefaultExpiry()

        setupListeners()

        readIntentExtras()
    }

    /**
     * Closes the screen without saving.
     */
    private fun closeScreen(activity: ActivityCreatePolls, view: View) {
        activity.finish()
    }

    /**
     * Appends a blank option that can be edited and removed, then adds the new count to the max
     * spinner. The check lets a list of 30 grow to 31; with 31 a toast refuses the add.
     */
    private fun onAddMoreClick(activity: ActivityCreatePolls, view: View) {
        if (pollOptions.size <= 30) {
            pollOptions.add(PollOptionsItem("", "", "", "", "", true, true, null))
            adapterOption!!.notifyDataSetChanged()
            // Runs after the add, so the new size is appended; for example, adding a third option
            // appends "3".
            updateMaxOptionCount(0, false)
        } else {
            DoorUtilities.getInstance().showToast(
                activity.getString(R.string.cannot_add_more),
                activity
            )
        }

    }

    /**
     * Flow: validate, convert the expiry to epoch seconds, turn checkboxes into flags, rebuild
     * pollsOptions from the adapter, choose min and max by question type, reject a max larger than
     * the option count, and post the request.
     */
    private fun onSubmitClick(activity: ActivityCreatePolls, view: View) {
        val sdf = SimpleDateFormat(activity.dateFormatPattern)

        if (validateInput()) {
            // Reads back the text that setDefaultExpiry or onTimeSelected wrote with the same
            // pattern.
            val date = sdf.parse(edt_calender.text.toString()) as Date
            // Milliseconds converted to whole seconds; the server value is sent as that number in
            // string form.
            val time = date.time / 1000

            // Checkboxes become 1 or 0 for the request; the non-anonymous value stays a Boolean.
            val responsePerFlat =
                if (activity.cb_response_per_flat!!.isChecked) 1 else 0
            val pollResultIsSecret =
                if (activity.cb_keep_poll_result_secret!!.isChecked) 1 else 0
            val nonAnonymousPoll = cb_non_anonymous_poll!!.isChecked

            val showResultsToCreatorOnly = if (show_results_creator_only!!.isChecked) 1 else 0

            AppLog.debug("pollsPosting1", nonAnonymousPoll.toString())

            pollsOptions = java.util.ArrayList()
            // Takes the texts as the adapter holds them now, so edits made in the rows are
            // included.
            activity.pollOptions = adapterOption!!.getOptionItems()

            // Each option gets its zero-based position as a string; three options get "0", "1" and
            // "2".
            var sn = 0
            for (item in pollOptions) {
                pollsOptions.add(
                    PollsOption(
                        "" + sn, item.option_id, item.optionType, item.poll_id, item.totalAns
                    )

                )
                sn++
            }

            val maxOption: String
            val minOption: String

            // Min and max come from the spinners only for the multiple-choice type; any other type
            // sends "1" for both.
            if (activity.selectedQuestionType == getString(R.string.multiple)) {
                maxOption = activity.sp_max!!.selectedItem.toString()
                minOption = activity.sp_min_answer!!.selectedItem.toString()
            } else {
                maxOption = "1"
                minOption = "1"
            }

            val editAll: String

            // For example, a max of "3" with two options shows the toast and sends nothing.
            if (maxOption.toInt() > pollsOptions.size) {
                DoorUtilities.getInstance().showToast(
                    activity.getString(R.string.toast_max_option_cannot_be_greater_than_number_of_option),
                    activity
                )
            } else {
                // In edit mode the existing q_id is sent; an empty string marks a new poll.
                if (activity.isEdit) {
                    editAll = activity.editPollresponse!!.q_id
                } else {
                    editAll = ""
                }
                val postPollRequest = PostPollRequest(
                    DoorUtilities.getInstance().selectedApartment.id,
                    activity.selectedApplicableTo,
                    activity.descriptionEditText!!.text.toString(),
                    time.toString(),
                    maxOption,
                    minOption,
                    responsePerFlat.toString(),
                    DoorUtilities.getInstance().getSocietyId(activity),
                    pollsOptions,
                    pollResultIsSecret.toString(),
                    activity.titleEditText!!.text.toString(),
                    editAll, nonAnonymousPoll, showResultsToCreatorOnly
                )
                // The activity is passed both as the context and as the callback, so onCallBack
                // runs when the post completes.
                val apiClient = ApiClient(activity, activity, "Polls Create")
                apiClient.setCallback(activity)
                apiClient.postPoll(activity.supportFragmentManager, postPollRequest, activity.isEdit)
            }
        }
    }

    // Opens the picker only when the drawable at the end of the field is tapped
    private fun onDateFieldTouch(
        activity: ActivityCreatePolls,
        view: View,
        event: MotionEvent
    ): Boolean {
        // Only the release of a touch counts. Returning true consumes it, so onDateFieldClick does
        // not also fire. The layout must give the field a right-hand drawable, because index 2 is
        // dereferenced.
        if (event.action == MotionEvent.ACTION_UP) {
            if (event.rawX >= edt_calender!!.right - edt_calender.compoundDrawables[2].bounds.width()) {
                activity.showDatePicker()
                return true
            }
        }
        return false
    }

    /**
     * Taps that the touch listener does not consume also open the picker.
     */
    private fun onDateFieldClick(activity: ActivityCreatePolls, view: View) {
        activity.showDatePicker()
    }

    // Keeps the parent from intercepting touches so the description can scroll
    private fun onDescriptionTouch(view: View, event: MotionEvent): Boolean {
        if (view.id == R.id.descriptionEditText) {
            view.parent.requestDisallowInterceptTouchEvent(true)
            // Letting the parent intercept again on release allows the outer layout to scroll;
            // returning false keeps normal EditText handling.
            if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                view.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return false
    }

    /**
     * Showing results only to the creator overrides keeping them secret. Checking it clears and
     * greys out the secret checkbox; unchecking it only re-enables that checkbox and does not
     * restore its earlier state.
     */
    private fun onResultsCreatorOnlyChanged(
        activity: ActivityCreatePolls,
        button: CompoundButton,
        z: Boolean
    ) {
        if (z) {
            val cb = activity.cb_keep_poll_result_secret!!
            cb.isChecked = false
            cb.isEnabled = false
            cb.setTextColor(ContextCompat.getColor(activity, R.color.grey))
        } else {
            val cb = activity.cb_keep_poll_result_secret!!
            cb.isEnabled = true
            cb.setTextColor(ContextCompat.getColor(activity, R.color.text_color))
        }
    }


    /**
     * Checks run in order: title, description, max, min against max, then blank options. The first
     * failure shows its toast, and true is returned only when all pass. It also refreshes
     * pollOptions from the adapter.
     */
    private fun validateInput(): Boolean {
        val title: Editable? = titleEditText!!.text
        val description: Editable? = descriptionEditText!!.text


        // A max spinner with no selection counts as "1".
        val maxValue =
            if (sp_max!!.selectedItem == null) "1" else sp_max!!.selectedItem.toString()
        val minValue =
            if (sp_min_answer != null) sp_min_answer!!.selectedItem.toString() else "1"


        pollOptions = adapterOption!!.getOptionItems()


        if (title!!.isBlank()) {
            DoorUtilities.getInstance().showToast(
                getString(R.string.toast_title_cannot_be_blank),
                this
            )
        } else if (description!!.isBlank()) {
            DoorUtilities.getInstance().showToast(
                getString(R.string.toast_description_cannot_be_blank),
                this
            )
        } else if (maxValue.isBlank()) {

        } else {

            // Compared as numbers; for example, a min of "2" and a max of "2" pass.
            if (minValue.toInt() > maxValue.toInt()) {

                DoorUtilities.getInstance().showToast(
                    getString(R.string.toast_min_should_be_less_than_max),
                    this
                )
            } else {

                var cannotPost = false

                // Any blank option text blocks posting; an empty option list passes this loop.
                for (item in pollOptions) {
                    if (item.optionType.isBlank()) {
                        cannotPost = true
                    }
                }

                if (cannotPost) {
                    DoorUtilities.getInstance().showToast(
                        getString(R.string.toast_added_option_cannot_be_blank),
                        this
                    )
                } else {

                    return true
                }
            }

        }
        return false

    }

    /**
     * A false flag appends the current option count and a true flag drops the last entry. For
     * example, with "2","3", adding a fourth option appends "4" and the next removal drops it.
     * setupMaxSpinner must have created the list first.
     */
    private fun updateMaxOptionCount(i: Int, z: Boolean) {
        if (!z) {
            maxCountArray!!.add("" + pollOptions.size)
        } else {
            maxCountArray!!.removeAt(maxCountArray!!.size - 1)
        }
        adapterMaxValue!!.notifyDataSetChanged()
    }

    /**
     * Subscribers of the default EventBus receive a MyEvent keyed "POLL_CREATE".
     */
    private fun postPollCreatedEvent() {
        val myEvent = MyEvent()
        myEvent.key = "POLL_CREATE"
        EventBus.getDefault().post(myEvent)
    }

    /**
     * Called by PollOptionsAdapter; the flag passes straight to updateMaxOptionCount.
     */
    override fun onOptionRemoved(i: Int, z: Boolean) {
        updateMaxOptionCount(i, z)
    }

    /**
     * Hides the keyboard on every touch while a view has focus. Errors are logged so that the
     * touch is still dispatched normally.
     */
    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        try {
            if (currentFocus != null) {
                DoorUtilities.hideKeyboard(this)
            }
        } catch (e: Exception) {
            AppLog.logException(e)
        }

        return super.dispatchTouchEvent(motionEvent)
    }

    /**
     * The adapter is given the pollOptions list itself, so adding to that list and notifying
     * updates the rows.
     */
    private fun setupOptionsList() {
        adapterOption = PollOptionsAdapter(this, pollOptions, this)
        rv_option.itemAnimator = DefaultItemAnimator()
        rv_option.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_option.adapter = adapterOption
    }

    /**
     * Default expiry is the last minute of tomorrow. Tomorrow at the current time is rounded up by
     * ceiling to the midnight that follows, and one minute is subtracted, giving 11:59 PM
     * tomorrow.
     */
    private fun setDefaultExpiry() {
        df = SimpleDateFormat(dateFormatPattern)
        val tomorrowDate = Calendar.getInstance()
        tomorrowDate.add(Calendar.DAY_OF_MONTH, 1)
        val time = tomorrowDate.time
        edt_calender!!.setText(
            Editable.Factory.getInstance().newEditable(
                df!!.format(DateUtils.addMinutes(DateUtils.ceiling(time, Calendar.DATE), -1))
            )
        )
    }

    /**
     * Fills the form from editPollresponse. The whole body is in one try, so an exception partway
     * logs and leaves the remaining fields at their defaults, with nothing locked.
     */
    private fun populateEditPoll() {
        actionBarLayout.findViewById<TextView>(R.id.title_text_view).text = getString(R.string.edit_poll)
        txt_create_poll.text = getString(R.string.update)
        try {
            val editpollResponseItem = editPollresponse
            titleEditText!!.setText(
                Editable.Factory.getInstance().newEditable(editpollResponseItem!!.q_title)
            )

            descriptionEditText!!.setText(
                Editable.Factory.getInstance().newEditable(editpollResponseItem.description)
            )
            // expire_date is in seconds and is multiplied by 1000 for Date.
            edt_calender!!.setText(
                Editable.Factory.getInstance().newEditable(
                    String.format(
                        "" + df!!.format(
                            Date(
                                editpollResponseItem.expire_date.toLong() * 1000
                            )
                        )
                    )
                )
            )

            var isEditable = false

            // The rows can be edited only when is_editable_all is "1". The flag after that is
            // false, while options added through "add more" pass true.
            if (editpollResponseItem.is_editable_all().equals("1")) {
                isEditable = true
            }

            // Appended to the shared list, so the notify shows them in the rows.
            if (editpollResponseItem.option_data != null) {
                for (optionsItem in editpollResponseItem.option_data) {
                    pollOptions.add(
                        PollOptionsItem(
                            "" + optionsItem,
                            optionsItem.option_id,
                            optionsItem.optionType,
                            optionsItem.poll_id,
                            optionsItem.totalAns, isEditable, false, null
                        )
                    )
                }
                adapterOption!!.notifyDataSetChanged()
            }

            // The max spinner holds only "2" at this point, so the counts from 3 up to the option
            // count are appended. For example, three options give the choices "2", "3".
            for (n in 3..pollOptions.size) {
                maxCountArray!!.add("" + n)
            }
            adapterMaxValue!!.notifyDataSetChanged()
            // Chooses the max and min entries whose text equals the stored values.
            sp_max!!.setSelection(adapterMaxValue!!.getPosition(editpollResponseItem.max_option))
            sp_min_answer!!.setSelection(adapterMinValue!!.getPosition(editpollResponseItem.min_option))
            // single throws unless exactly one option has the stored key; the catch then skips
            // everything below.
            val pollVisibilityOptions =
                visibilityOptions.single { it.key.equals(editpollResponseItem.applicable_to) }
            spinner_visiblity_target!!.setSelection(
                adapterVisiblityTarget!!.getPosition(
                    pollVisibilityOptions.value
                )
            )

            // A max of 1 selects spinner position 1 and anything else position 0. The
            // question-type listener then sets selectedQuestionType from questionTypes at that
            // position.
            if (editpollResponseItem.max_option.toInt() == 1) {
                sp_question_type!!.setSelection(1)
            } else {
                sp_question_type!!.setSelection(0)
            }


            // Stored flags map to checkboxes: show_results to secret, multiple_vote to one
            // response per flat, plus non_anonymous_poll and show_results_creator_only.
            cb_keep_poll_result_secret!!.isChecked = editpollResponseItem.show_results == "1"
            cb_response_per_flat!!.isChecked = editpollResponseItem.multiple_vote == "1"
            cb_non_anonymous_poll!!.isChecked =
                editpollResponseItem.non_anonymous_poll == "1"
            show_results_creator_only!!.isChecked =
                editpollResponseItem.show_results_creator_only == "1"
            // Runs after filling, so locked fields still show the stored values.
            disableEditableFields()
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * Each editEnum key is a view tag looked up in main_layout, and setEditEnum builds the list
     * when it is null. A matching EditText is disabled and faded, with a click toast; a matching
     * Spinner is faded and made unclickable; a matching CheckBox is made unclickable. Whenever any
     * key matches a view, the non-anonymous checkbox is made unclickable too, and the key
     * "ADD_MORE" hides the add-more group. Errors are logged.
     */
    private fun disableEditableFields() {
        try {
            val editpollResponseItem = editPollresponse
            if (editpollResponseItem!!.editEnum == null) {
                editpollResponseItem.setEditEnum()
            }
            for (key in editpollResponseItem.editEnum) {

                if (main_layout.findViewWithTag<View>(key) is EditText) {
                    val editText = main_layout.findViewWithTag<EditText>(key)
                    editText.isEnabled = false
                    editText.alpha = 0.5f
                    editText.setOnClickListener {
                        showNotEditableMessage(
                            this,
                            it
                        )
                    }
                }
                if (main_layout.findViewWithTag<View>(key) is Spinner) {
                    val spinner = main_layout.findViewWithTag<Spinner>(key)
                    spinner.alpha = 0.5f
                    spinner.isClickable = false
                }
                if (main_layout.findViewWithTag<View>(key) != null) {
                    (main_layout.findViewWithTag<View>(key) as? CheckBox)?.isClickable = false
                    cb_non_anonymous_poll!!.isClickable = false
                }
                if (key == "ADD_MORE") {
                    group_more.visibility = View.GONE
                }
            }
        } catch (e2: Exception) {
            AppLog.logException(e2)
        }
    }

    /**
     * Same toast for every locked EditText.
     */
    private fun showNotEditableMessage(activity: ActivityCreatePolls, view: View) {
        DoorUtilities.getInstance().showToast(
            "This field is not editable",
            activity
        )
    }

    /**
     * The list starts with "2" only; updateMaxOptionCount and populateEditPoll extend it as
     * options are added.
     */
    private fun setupMaxSpinner() {
        try {
            maxCountArray = ArrayList()
            maxCountArray!!.add("2")
            adapterMaxValue =
                ArrayAdapter(this, android.R.layout.simple_spinner_item, maxCountArray!!)
            adapterMaxValue!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            sp_max!!.adapter = adapterMaxValue
        } catch (e: Exception) {
            AppLog.logException(e)
        }
    }

    /**
     * The minimum answer count is fixed at 1 or 2.
     */
    private fun setupMinSpinner() {
        val spinnerArray = arrayOf("1", "2")

        adapterMinValue = ArrayAdapter(this, android.R.layout.simple_spinner_item, spinnerArray)

        adapterMinValue!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        sp_min_answer!!.adapter = adapterMinValue
    }

    /**
     * Selects the defaults of min 1 and max 2, so the min and max adapters must exist before this
     * runs.
     */
    private fun setupQuestionTypeSpinner() {
        adapter = QuestionTypeAdapter(this, questionTypes)
        sp_question_type!!.adapter = adapter
        sp_min_answer!!.setSelection(adapterMinValue!!.getPosition("1"))
        sp_max!!.setSelection(adapterMaxValue!!.getPosition("2"))
    }

    /**
     * The spinner shows each option's value; its listener maps the selected position back to a
     * key.
     */
    private fun setupVisibilitySpinner() {
        val spinnerArray = java.util.ArrayList<String>()

        try {
            for (item in visibilityOptions) {
                spinnerArray.add(item.value)
            }

            adapterVisiblityTarget =
                ArrayAdapter(this, android.R.layout.simple_spinner_item, spinnerArray)

            adapterVisiblityTarget!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

            spinner_visiblity_target!!.adapter = adapterVisiblityTarget

        } catch (ex: Exception) {
            AppLog.logException(ex)
        }
    }

    /**
     * DatePicker gives a zero-based month, as Calendar.set expects. A time picker in 12-hour mode
     * then opens, preset to the hour and minute when the date picker was opened.
     */
    private fun onDateSelected(
        activity: ActivityCreatePolls,
        currentDate: Calendar,
        picker: DatePicker,
        i: Int,
        i2: Int,
        i3: Int
    ) {
        activity.date.set(i, i2, i3)
        TimePickerDialog(
            activity, { picker, i, i2 ->
                onTimeSelected(
                    activity,
                    currentDate,
                    picker,
                    i,
                    i2
                )
            },
            currentDate.get(Calendar.HOUR_OF_DAY),
            currentDate.get(Calendar.MINUTE),
            false
        ).show()
    }

    /**
     * The chosen time is kept only if it is later than currentDate, captured when the picker
     * opened. Otherwise a toast shows and the field keeps its previous value.
     */
    private fun onTimeSelected(
        activity: ActivityCreatePolls,
        currentDate: Calendar,
        picker: TimePicker,
        i: Int,
        i2: Int
    ) {

        activity.date.set(Calendar.HOUR_OF_DAY, i)
        activity.date.set(Calendar.MINUTE, i2)

        if (activity.date.after(currentDate)) {
            edt_calender!!.setText(
                Editable.Factory.getInstance().newEditable(
                    activity.df!!.format(activity.date.time)
                )
            )
        } else {
            DoorUtilities.getInstance().showToast(
                "Date should be more than current date",
                activity
            )
        }
    }

    /**
     * Each call starts a new date Calendar so earlier picks do not carry over. minDate sits one
     * second before now, so today can still be chosen.
     */
    fun showDatePicker() {
        val currentDate = Calendar.getInstance()
        date = Calendar.getInstance()
        try {
            val datePicker =
                DatePickerDialog(
                    this, { picker, i, i2, i3 ->
                        onDateSelected(
                            this,
                            currentDate,
                            picker,
                            i,
                            i2,
                            i3
                        )
                    },
                    currentDate[Calendar.YEAR], currentDate[Calendar.MONTH],
                    currentDate[Calendar.DATE]
                )

            datePicker.datePicker.minDate = (System.currentTimeMillis()
                    - 1000)
            datePicker.show()
        } catch (e: Exception) {
            AppLog.logException(e)
        }

    }

    /**
     * Edit mode needs both extras, because populateEditPoll reads editPollresponse. Without
     * "bundle_is_edit", the create path runs.
     */
    private fun readIntentExtras() {
        intent = getIntent()
        if (getIntent() != null) {


            if (getIntent().hasExtra("bundle_is_edit"))
                isEdit = getIntent().getBooleanExtra("bundle_is_edit", false)

            if (getIntent().hasExtra("jsonString")) {
                jsonString = getIntent().getStringExtra("jsonString").toString()

                // Gson maps the JSON to EditPollresponse, whose fields populateEditPoll reads.
                editPollresponse = Gson().fromJson(jsonString, EditPollresponse::class.java)

                AppLog.debug("isEditAll", editPollresponse!!.is_editable_all())
            }

            // Edit mode fills the form from the response. Create mode logs analytics and seeds two
            // blank options that cannot be removed, the minimum a poll starts with.
            if (isEdit) {
                DoorUtilities.getInstance().trackEvent("PageOpen", "UpdatePolls", HashMap<String, Any>())
                populateEditPoll()
            } else {
                DoorUtilities.getInstance().logEventSimple("polls_createpoll")
                DoorUtilities.getInstance().trackEvent("PageOpen", "CreatePoll", HashMap<String, Any>())
                pollOptions.add(PollOptionsItem("", "", "", "", "", true, false, null))
                pollOptions.add(PollOptionsItem("", "", "", "", "", true, false, null))
                adapterOption!!.notifyDataSetChanged()
            }

        }
    }

    /**
     * Wires every interactive view; it runs before readIntentExtras, so the selections made by
     * populateEditPoll reach these listeners.
     */
    private fun setupListeners() {

        actionBarLayout.findViewById<ImageView>(R.id.back_image_view)
            .setOnClickListener { view -> closeScreen(this, view) }

        view_add_more.setOnClickListener { view -> onAddMoreClick(this, view) }

        txt_create_poll.setOnClickListener { view -> onSubmitClick(this, view) }

        // The touch listener sees the event before the click listener and consumes releases on the
        // drawable.
        edt_calender!!.setOnTouchListener { view, motionEvent ->
            onDateFieldTouch(
                this,
                view,
                motionEvent
            )
        }

        edt_calender!!.setOnClickListener { view -> onDateFieldClick(this, view) }

        if (sp_question_type != null) {
            sp_question_type!!.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        adapterView: AdapterView<*>?,
                        view: View?,
                        i: Int,
                        j: Long
                    ) {
                        // Single hides the min and max group and multiple shows it; any other
                        // title leaves the visibility unchanged.
                        selectedQuestionType = questionTypes[i].title
                        if (questionTypes[i].title.contentEquals(
                                getString(
                                    R.string.single
                                )
                            )
                        ) {
                            group_options_count.visibility = View.GONE
                        } else if (questionTypes[i].title.contentEquals(
                                getString(
                                    R.string.multiple
                                )
                            )
                        ) {
                            group_options_count.visibility = View.VISIBLE
                        }
                    }

                    override fun onNothingSelected(adapterView: AdapterView<*>?) {

                    }
                }
        }

        if (spinner_visiblity_target != null) {
            spinner_visiblity_target!!.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        adapterView: AdapterView<*>?,
                        view: View?,
                        i: Int,
                        j: Long
                    ) {

                        // Finds the entry whose value equals the one at position i and takes its
                        // key. When values are unique, choosing position 0 sets
                        // visibilityOptions[0].key; duplicate values make single throw.
                        val visibility =
                            visibilityOptions.single { it.value.equals(visibilityOptions[i].value) }

                        selectedApplicableTo = visibility.key
                    }

                    override fun onNothingSelected(adapterView: AdapterView<*>?) {
                    }
                }
        }


        descriptionEditText.setOnTouchListener { v, event ->
            onDescriptionTouch(
                v,
                event
            )
        }


        // Keeps the creator-only and keep-secret checkboxes from both being checked.
        show_results_creator_only!!.setOnCheckedChangeListener { buttonView, isChecked ->
            onResultsCreatorOnlyChanged(this, buttonView , isChecked)
        }

    }
}
