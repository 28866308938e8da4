/*
 * Drives a dial-pad screen whose typed digits and search text filter a contact list. onCreateView
 * inflates the layout into rootView. Then onViewCreated localizes the hint and search row, wires
 * the RecyclerView to a ContactListAdapter and attaches listeners to the keys. Key presses edit
 * input through appendDigit and deleteLastDigit, and these and the search field all lead into
 * updateDisplay, which refreshes the header and calls adapter.applyFilter in dial or text mode.
 * rootView and adapter must be set before any of these run, and getInstance hands out a weakly
 * held shared instance.
 */
package app.music

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import app.adapter.ContactListAdapter
import app.favorites.AppConfig
import app.util.EnumMapper
import com.solverio.ilink.server.R
import java.lang.ref.WeakReference

class DialFragment : BaseFragment() {

    /**
     * Digits and symbols typed on the pad; appendDigit extends it, deleteLastDigit trims one
     * character and a long press on deleteDial empties it.
     */
    @JvmField
    var input: String = ""
    /**
     * Only valid after onCreateView has assigned rootView; earlier access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    /**
     * Assigned in onViewCreated; every updateDisplay call uses it, so a display update before that
     * throws.
     */
    lateinit var adapter: ContactListAdapter
    private val viewCache = mutableMapOf<Any, Any>()
    /**
     * Text shown in pageTitle while input is blank; it stays empty when the language code is 0 or
     * maps to an index outside 0 to 3.
     */
    private var hint=""



    /**
     * Builds the UI from rootView rather than the view argument, so onCreateView must already have
     * run.
     */
    override fun onViewCreated(view: View) {
        val languageCode = AppConfig.getInstance().getAppLanguage()
        if (languageCode != 0) {
            val languageIndex = EnumMapper.ordinal(languageCode)
            // Index 0 puts the search icon at the parent's end with the title before it and end
            // gravity; indices 1 to 3 use updateSearchLayout for the opposite arrangement.
            if(languageIndex==0){
                hint = mContext.getString(R.string.dial_fa)
                rootView.findViewById<ImageView>(R.id.searchIcon).updateLayoutParams<RelativeLayout.LayoutParams> {
                    removeRule(RelativeLayout.ALIGN_PARENT_START)
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                }

                rootView.findViewById<EditText>(R.id.title).updateLayoutParams<RelativeLayout.LayoutParams> {
                    removeRule(RelativeLayout.END_OF)
                    addRule(RelativeLayout.START_OF, R.id.searchIcon)
                }
                rootView.findViewById<EditText>(R.id.title).setGravity(Gravity.END)
                rootView.findViewById<EditText>(R.id.title).setHint(getString(R.string.search1_fa))

            }else if(languageIndex==1){
                hint = mContext.getString(R.string.dial_en)
                updateSearchLayout()
                rootView.findViewById<EditText>(R.id.title).setHint(getString(R.string.search1_en))
            }else
            if(languageIndex==2){
                hint = mContext.getString(R.string.dial_ch)
                updateSearchLayout()
                rootView.findViewById<EditText>(R.id.title).setHint(getString(R.string.search1_ch))
            }else
                if(languageIndex==3){
                hint = mContext.getString(R.string.dial_sp)
                updateSearchLayout()
                rootView.findViewById<EditText>(R.id.title).setHint(getString(R.string.search1_sp))
            }
        }

        val loadingIndicator = LoadingIndicator(rootView)

        // The adapter must exist before updateDisplay below, since every display update ends in
        // adapter.applyFilter.
        adapter = ContactListAdapter(mContext, loadingIndicator)
        val layoutManager = LinearLayoutManager(this@DialFragment.requireActivity())
        rootView.findViewById<RecyclerView>(R.id.recyclerContacts).adapter = adapter
        rootView.findViewById<RecyclerView>(R.id.recyclerContacts).layoutManager = layoutManager

        // An empty listener still makes the root clickable, so taps on blank areas are consumed
        // here instead of falling through.
        rootView.findViewById<ConstraintLayout>(R.id.dialRoot).setOnClickListener { }

        rootView.findViewById<ImageView>(R.id.back).setOnClickListener(DialBackspaceClickListener(this, 2))

        updateDisplay("dial")

        // تنظیم دکمه‌ها

         rootView.findViewById<TextView>(R.id.number0).setOnClickListener {  appendDigit("0") }
        rootView.findViewById<TextView>(R.id.number1).setOnClickListener {  appendDigit("1") }
        rootView.findViewById<TextView>(R.id.number2).setOnClickListener {  appendDigit("2") }
        rootView.findViewById<TextView>(R.id.number3).setOnClickListener {  appendDigit("3") }

        rootView.findViewById<TextView>(R.id.number4).setOnClickListener {  appendDigit("4") }
        rootView.findViewById<TextView>(R.id.number5).setOnClickListener {  appendDigit("5") }
        rootView.findViewById<TextView>(R.id.number6).setOnClickListener {  appendDigit("6") }
        rootView.findViewById<TextView>(R.id.number7).setOnClickListener {  appendDigit("7") }

        rootView.findViewById<TextView>(R.id.number8).setOnClickListener {  appendDigit("8") }
        rootView.findViewById<TextView>(R.id.number9).setOnClickListener {  appendDigit("9") }
        rootView.findViewById<TextView>(R.id.star).setOnClickListener {  appendDigit("*") }
        rootView.findViewById<TextView>(R.id.sharp).setOnClickListener {  appendDigit("#") }
        rootView.findViewById<ConstraintLayout>(R.id.call).setOnClickListener(DialPadClickListener(this, 1))
        rootView.findViewById<ImageView>(R.id.deleteDial).setOnClickListener { deleteLastDigit() }
        // Returning true consumes the long press, so the plain click that removes one digit does
        // not also fire.
        rootView.findViewById<ImageView>(R.id.deleteDial).setOnLongClickListener {
            input = ""
            updateDisplay("dial")
            true
        }



        // Focusing or tapping the search field switches filtering to text mode.
        rootView.findViewById<EditText>(R.id.title).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {handleSearch()
            }
            }
            rootView.findViewById<EditText>(R.id.title).setOnClickListener { handleSearch()  }
            rootView.findViewById<EditText>(R.id.title).addTextChangedListener(DialSearchWatcher(this))
        }

    private fun handleSearch() {
        updateDisplay("text")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_dial, container, false)
        return rootView
    }




    /**
     * Any mode other than dial is treated as text. In dial mode a blank input shows the hint in
     * white and hides deleteDial; otherwise the digits appear in blue with deleteDial visible, and
     * the adapter is filtered by input.
     */
    fun updateDisplay(mode: String) {
        val text: String
        if (mode == "dial") {
            if (input.isBlank()) {
                rootView.findViewById<TextView>(R.id.pageTitle).setTextColor(ContextCompat.getColor(mContext, R.color.white))
                rootView.findViewById<TextView>(R.id.pageTitle).text = hint
                rootView.findViewById<ImageView>(R.id.deleteDial).visibility = View.GONE
                text = ""
            } else
            {
                rootView.findViewById<TextView>(R.id.pageTitle).text = input
                rootView.findViewById<TextView>(R.id.pageTitle).setTextColor(ContextCompat.getColor(mContext, R.color.blue))
                rootView.findViewById<ImageView>(R.id.deleteDial).visibility = View.VISIBLE
                text = input
            }
        } else
        {
            // Search text shorter than two characters falls back to dial filtering: a gives the
            // digit filter, while ab calls applyFilter with ab and text.
            if (rootView.findViewById<EditText>(R.id.title).text.toString().length < 2) {
                updateDisplay("dial")
                return
            }
            text = rootView.findViewById<EditText>(R.id.title).text.toString()
        }
        adapter.applyFilter(text, if (mode == "dial") "dial" else "text")
    }

    fun appendDigit(symbol: String) {
        input += symbol
        updateDisplay("dial")
    }

    fun deleteLastDigit() {
        // An empty input is left alone and the display is not refreshed; 123 becomes 12.
        if (input.isNotEmpty()) {
            input = input.substring(0, input.length - 1)
            updateDisplay("dial")
        }
    }

    /**
     * Anchors the search icon to the parent's start, puts the title after it and start-aligns its
     * text, reversing the index 0 arrangement from onViewCreated.
     */
    fun updateSearchLayout() {
        rootView.findViewById<ImageView>(R.id.searchIcon).updateLayoutParams<RelativeLayout.LayoutParams> {
            removeRule(RelativeLayout.ALIGN_PARENT_END)
            addRule(RelativeLayout.ALIGN_PARENT_START)
        }

        rootView.findViewById<EditText>(R.id.title).updateLayoutParams<RelativeLayout.LayoutParams> {
            removeRule(RelativeLayout.START_OF)
            addRule(RelativeLayout.END_OF, R.id.searchIcon)
        }
        rootView.findViewById<EditText>(R.id.title).setGravity(Gravity.START)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    companion object {
        /**
         * Held weakly so this reference alone does not keep a discarded fragment alive; the
         * synchronized getter keeps concurrent callers from creating two.
         */
        private var instance: WeakReference<DialFragment>? = null
        // Recreates the fragment once the weak reference has been cleared
        @Synchronized
        fun getInstance(): DialFragment = instance?.get() ?: DialFragment().also { instance = WeakReference(it) }
    }
}
