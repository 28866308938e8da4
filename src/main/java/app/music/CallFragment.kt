/*
 * Builds the call screen: a back button, a number-entry button, four speed-dial slots and a
 * call-history list with a loading indicator. onCreateView inflates the layout, checks that every
 * expected view exists and packs them into a CallFragmentBinding. onViewCreated then reads that
 * binding to attach listeners, set the language-specific texts and fill the speed-dial slots from
 * the application's contactsById map. It also posts a DispatchTask to the main handler.
 * onDestroyView drops the binding and context and empties the adapter's items, so the next
 * onCreateView/onViewCreated pair must rebuild everything.
 */
package app.music

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.CallHistoryAdapter
import app.adapter.DispatchTask
import app.model.ContactShortcut
import app.databinding.CallFragmentBinding
import app.favorites.AppConfig
import app.idrive.IDriveApplication
import app.settings.language.ScreenActionClickListener
import app.ui.ClickHandler
import app.util.EnumMapper
import com.example.idrivemodule.activities.UiActivity
import com.solverio.ilink.server.R
import java.lang.ref.WeakReference

class CallFragment : BaseFragment() {

    companion object {
        /**
         * Weak reference, so holding a CallFragment here does not keep it from being
         * garbage-collected.
         */
        var instance: WeakReference<CallFragment>? = null
    }

    @JvmField
    var binding: CallFragmentBinding? = null

    /**
     * Created on first access with the UI context. Because it is lazy, the same adapter instance
     * outlives onDestroyView and is reused by later views of this fragment.
     */
    val adapter by lazy {
        CallHistoryAdapter(getUiContext())
    }

    override fun setTitle(title: String) {
    }

    override fun onViewCreated(view: View) {
        // Does nothing when binding is null, so onCreateView must have run before this.
        binding?.let { binding ->

            if (context == null)
                // onDestroyView sets context to null, so a recreated view gets it back from
                // getUiContext here.
                context = getUiContext()

            // Throws ClassCastException if the context is not a UiActivity; the application cast
            // on the next line fails the same way for a non-IDriveApplication.
            val activity = context as UiActivity
            val app = context?.applicationContext as IDriveApplication



            binding.inputNumber.setOnClickListener(ClickHandler(activity, 3))

            binding.sh1.setOnClickListener(SpeedDialOneListener(app, activity, this))

            binding.sh2.setOnClickListener(SpeedDialTwoListener(app, activity, this))

            binding.sh3.setOnClickListener(SpeedDialThreeListener(app, activity, this))

            binding.sh4.setOnClickListener(SpeedDialFourListener(app , activity, this))


            // Giving the root a click listener makes it clickable, so taps on empty areas are
            // consumed by the root and do not reach views behind it.
            binding.layoutRoot.setOnClickListener(NoOpClickListener.INSTANCE)

            // A stored language of 0 is replaced by 1 before mapping. Any mapped result other than
            // 0 through 3 matches no branch, and the texts keep whatever the layout set.
            when (EnumMapper.ordinal(AppConfig.instance.language.let { if (it == 0) 1 else it }) ) {

                /** English */
                1 -> {
                    binding.pageTitle.setText(context?.getString(R.string.call_en))
                    binding.txtSh1.setText(context?.getString(R.string.add_contact_en))
                    binding.txtSh2.setText(context?.getString(R.string.add_contact_en))
                    binding.txtSh3.setText(context?.getString(R.string.add_contact_en))
                    binding.txtSh4.setText(context?.getString(R.string.add_contact_en))
                }
                /** Persian */
                0 -> {
                    binding.pageTitle.setText(context?.getString(R.string.call_fa))
                    binding.txtSh1.setText(context?.getString(R.string.add_contact_fa))
                    binding.txtSh2.setText(context?.getString(R.string.add_contact_fa))
                    binding.txtSh3.setText(context?.getString(R.string.add_contact_fa))
                    binding.txtSh4.setText(context?.getString(R.string.add_contact_fa))
                }
                /** Chinese */
                2 -> {
                    binding.pageTitle.setText(context?.getString(R.string.call_ch))
                    binding.txtSh1.setText(context?.getString(R.string.add_contact_ch))
                    binding.txtSh2.setText(context?.getString(R.string.add_contact_ch))
                    binding.txtSh3.setText(context?.getString(R.string.add_contact_ch))
                    binding.txtSh4.setText(context?.getString(R.string.add_contact_ch))
                }

                /** Spanish */
                3 -> {
                    binding.pageTitle.setText(context?.getString(R.string.call_sp))
                    binding.txtSh1.setText(context?.getString(R.string.add_contact_sp))
                    binding.txtSh2.setText(context?.getString(R.string.add_contact_sp))
                    binding.txtSh3.setText(context?.getString(R.string.add_contact_sp))
                    binding.txtSh4.setText(context?.getString(R.string.add_contact_sp))
                }

            }




            binding.back.setOnClickListener(
                ScreenActionClickListener(
                    this,
                    4
                )
            )

            val layoutManager = LinearLayoutManager(context)
            binding.recyclerCallHistory.layoutManager = layoutManager

            binding.recyclerCallHistory.adapter = adapter

            // The progress bar is shown before the task is posted. The post queues the task on the
            // main looper, so it runs only after onViewCreated has returned.
            this.binding?.loadingProgress?.visibility = View.VISIBLE
            IDriveApplication.getMainHandler()
                .post(DispatchTask(this, 1))


            // Speed-dial slots are keyed 1 to 4. The four blocks below use the same rule: with no
            // entry, the placeholder image and "add contact" text are shown and the name is
            // hidden. With an entry, the placeholder is hidden and the contact's name is shown.
            val contactsById =
                ((context?.applicationContext) as IDriveApplication).contactsById

            /** find favorite contacts for speed Dial */
            val favoriteContact1: ContactShortcut? = contactsById[1]
            if (favoriteContact1 == null) {
                binding.imgSh1.visibility = View.VISIBLE
                binding.txtSh1.visibility = View.VISIBLE
                binding.txtShContact1.visibility = View.GONE
            } else {
                binding.imgSh1.visibility = View.GONE
                binding.txtSh1.visibility = View.GONE
                binding.txtShContact1.visibility = View.VISIBLE
                // The map is read a second time here; a null name shows as an empty string.
                binding.txtShContact1.text = contactsById[1]?.name ?: ""
            }

            /** find favorite contacts for speed Dial */
            val favoriteContact2: ContactShortcut? = contactsById[2]
            if (favoriteContact2 == null) {
                binding.imgSh2.visibility = View.VISIBLE
                binding.txtSh2.visibility = View.VISIBLE
                binding.txtShContact2.visibility = View.GONE
            } else {
                binding.imgSh2.visibility = View.GONE
                binding.txtSh2.visibility = View.GONE
                binding.txtShContact2.visibility = View.VISIBLE
                binding.txtShContact2.text = contactsById[2]?.name ?: ""
            }

            /** find favorite contacts for speed Dial */
            val favoriteContact3: ContactShortcut? = contactsById[3]
            if (favoriteContact3 == null) {
                binding.imgSh3.visibility = View.VISIBLE
                binding.txtSh3.visibility = View.VISIBLE
                binding.txtShContact3.visibility = View.GONE
            } else {
                binding.imgSh3.visibility = View.GONE
                binding.txtSh3.visibility = View.GONE
                binding.txtShContact3.visibility = View.VISIBLE
                binding.txtShContact3.text = contactsById[3]?.name ?: ""
            }

            /** find favorite contacts for speed Dial */
            val favoriteContact4: ContactShortcut? = contactsById[4]
            if (favoriteContact4 == null) {
                binding.imgSh4.visibility = View.VISIBLE
                binding.txtSh4.visibility = View.VISIBLE
                binding.txtShContact4.visibility = View.GONE
            } else {
                binding.imgSh4.visibility = View.GONE
                binding.txtSh4.visibility = View.GONE
                binding.txtShContact4.visibility = View.VISIBLE
                binding.txtShContact4.text = contactsById[4]?.name ?: ""
            }

        }

    }



    /**
     * Inflates without attaching to the container (attachToRoot is false), since the fragment
     * framework attaches the returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_call, container, false)

        // Every view of the layout must be present; a missing one fails with its resource name
        fun <T : View> required(id: Int): T =
            view.findViewById<T>(id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )

        // The arcs, guidelines and guide layouts are only checked for presence; their references
        // are not kept.
        required<ImageView>(R.id.arc1)
        required<ImageView>(R.id.arc2)
        required<ImageView>(R.id.arc3)
        required<ImageView>(R.id.arc4)
        val back = required<ImageView>(R.id.back)
        // The inflated root must itself be a ConstraintLayout, or this cast throws.
        val root = view as ConstraintLayout
        required<Guideline>(R.id.centerH)
        required<Guideline>(R.id.centerV)
        required<LinearLayout>(R.id.guidArcH1)
        required<LinearLayout>(R.id.guidArcH2)
        required<LinearLayout>(R.id.guidArcH3)
        required<LinearLayout>(R.id.guidArcH4)
        required<LinearLayout>(R.id.guidArcV1)
        required<LinearLayout>(R.id.guidArcV2)
        required<LinearLayout>(R.id.guidArcV3)
        required<LinearLayout>(R.id.guidArcV4)
        val imgSh1 = required<ImageView>(R.id.imgSh1)
        val imgSh2 = required<ImageView>(R.id.imgSh2)
        val imgSh3 = required<ImageView>(R.id.imgSh3)
        val imgSh4 = required<ImageView>(R.id.imgSh4)
        val inputNumber = required<ImageView>(R.id.inputNumber)
        val loadingProgress = required<ProgressBar>(R.id.loadingProgress)
        val pageTitle = required<TextView>(R.id.pageTitle)
        val recyclerCallHistory = required<RecyclerView>(R.id.recyclerCallHistory)
        required<Guideline>(R.id.sep1)
        val sh1 = required<ConstraintLayout>(R.id.sh1)
        val sh2 = required<ConstraintLayout>(R.id.sh2)
        val sh3 = required<ConstraintLayout>(R.id.sh3)
        val sh4 = required<ConstraintLayout>(R.id.sh4)
        required<ConstraintLayout>(R.id.topBar)
        val txtSh1 = required<TextView>(R.id.txtSh1)
        val txtSh2 = required<TextView>(R.id.txtSh2)
        val txtSh3 = required<TextView>(R.id.txtSh3)
        val txtSh4 = required<TextView>(R.id.txtSh4)
        val txtShContact1 = required<TextView>(R.id.txtShContact1)
        val txtShContact2 = required<TextView>(R.id.txtShContact2)
        val txtShContact3 = required<TextView>(R.id.txtShContact3)
        val txtShContact4 = required<TextView>(R.id.txtShContact4)

        // The root ConstraintLayout is passed in two argument positions. The argument order must
        // match CallFragmentBinding's constructor, and the view types must match those checked
        // above.
        binding = CallFragmentBinding(
            root,
            back,
            root,
            imgSh1,
            imgSh2,
            imgSh3,
            imgSh4,
            inputNumber,
            loadingProgress,
            pageTitle,
            recyclerCallHistory,
            sh1,
            sh2,
            sh3,
            sh4,
            txtSh1,
            txtSh2,
            txtSh3,
            txtSh4,
            txtShContact1,
            txtShContact2,
            txtShContact3,
            txtShContact4
        )
        return view
    }


    /**
     * The base class runs first, then this fragment's references to the destroyed views are
     * released.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any late call to onViewCreated or to code using binding?. does nothing.
        binding = null
        context = null
        // Empties the history list held by the surviving lazy adapter, so a recreated view starts
        // with no items until they are loaded again.
        adapter.items.clear()

    }

}
