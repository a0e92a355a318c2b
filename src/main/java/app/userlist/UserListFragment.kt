/*
 * Shows a paged list of users and opens a chat screen for the chosen one. A row click sends the
 * user to the view model. A second collector watches uiState, and when it yields a uid and
 * chat-room pair, it pushes a ChatDetailFragment. initViews creates the adapter before it starts
 * the collectors, which use it.
 */
package app.userlist

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.database.ChatRoomEntity
import app.databinding.FragmentUserListBinding
import chat.detail.ChatDetailFragment
import com.selrezo.chatSdk.R
import com.selrezo.chatSdk.base.BaseActivity
import com.selrezo.chatSdk.ui.user_list.UserListViewModel
import kotlinx.coroutines.flow.collect

internal class UserListFragment : BaseFragment(R.layout.fragment_user_list) {
    /**
     * Binds the existing rootView on first read instead of inflating a new layout.
     */
    private val binding: FragmentUserListBinding by lazy {
        FragmentUserListBinding.bind(rootView)
    }
    private val viewModel:UserListViewModel by viewModels()
    /**
     * Set in initViews, and reading it before then throws.
     */
    lateinit var userAdapter: UserListAdapter

    companion object{
        fun newInstance():UserListFragment{
            return UserListFragment()
        }
    }

    private fun openChatScreen(args:Pair<String, ChatRoomEntity?>){
        val (uid,chatModel) = args
        // A null chat room means no screen is opened.
        chatModel?.let {
            // The room id is passed as both of the first two arguments.
            val chatFragment = ChatDetailFragment.newInstance(it.id,it.id,uid,it.conversationType)
            // The fragment is added only when the host activity is a BaseActivity; otherwise
            // nothing happens.
            if (activity is BaseActivity){
                (activity as BaseActivity).addFragment(chatFragment,"UserListFragment", null)
            }
        }
    }
    private fun setUpUserListObserver() {
        // launchWhenStarted suspends collection while the lifecycle is below STARTED, so paging
        // updates reach the adapter only while it is started.
        lifecycleScope.launchWhenStarted {
            viewModel.observeUsers("8a96a8ce81fb91c20181fbfad60342d9").collect { pagingData ->
                userAdapter.submitData(pagingData)
            }
        }

        lifecycleScope.launchWhenStarted {
            viewModel.uiState.collect {
                // Only a non-null result from getContent opens a chat.
                it.getContent()?.let { args->
                    openChatScreen(args)
                }

            }
        }
    }

    override fun initViews() {

        // A click only calls updateChatModel; the navigation that follows comes back through
        // uiState, not directly.
        userAdapter = UserListAdapter(onItemClick = {viewModel.updateChatModel(it)})
        binding.selectedUsersRecycler.adapter = userAdapter
        setUpUserListObserver()

    }
}
