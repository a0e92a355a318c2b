/*
 * Builds the app's dependency graph as a chain of nested Dagger components: a singleton component
 * made by Builder, an activity-retained component made from it, activity components made from
 * that, and fragment and view-model components that hang off an activity. Each component keeps
 * references to its parents and reaches up to them for shared objects. The singleton holds the
 * network stack (one OkHttpClient, one Retrofit, one instance of each API) and the chat
 * AppDatabase, while view-model components make fresh repositories and view models on each
 * request. Singleton and retained bindings are cached with DoubleCheck; view-model providers are
 * not. Integer switch ids tie each provider field to one case in a switch-based provider class, so
 * a field, its id, its case and its key strings must be kept in step.
 */
package app.core;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.app.nobrokerhood.activities.ActivityNotificationTroubleshoot;
import com.app.nobrokerhood.activities.DoorSplashScreen;
import com.app.nobrokerhood.activities.DummyActivtity;
import com.app.nobrokerhood.activities.HomeActivity;
import com.app.nobrokerhood.activities.NoticeBoardDetailsActivity;
import com.app.nobrokerhood.activities.NotificationActivityForApproval;
import com.app.nobrokerhood.activities.PromotionCardActivity;
import com.app.nobrokerhood.activities.ResidentByBlockActivity;
import com.app.nobrokerhood.activities.ResidentDirectoryActivity;
import com.app.nobrokerhood.activities.ResidentDirectorySearchActivity;
import com.app.nobrokerhood.admin.ui.AdminActivity;
import com.app.nobrokerhood.app.DoorAppController;
import com.app.nobrokerhood.facilities.ui.FacilitiesActivity;
import com.app.nobrokerhood.facilities.ui.FacilityScheduleFragment;
import com.app.nobrokerhood.fragments.DisplayEntryBannerFragment;
import com.app.nobrokerhood.fragments.ForumNudgeBottomSheet;
import com.app.nobrokerhood.fragments.GenericAdvertisementDialogFragment;
import com.app.nobrokerhood.maintenance.ui.MaintenanceActivity;
import com.app.nobrokerhood.maintenance.ui.PaymentResultFragment;
import com.app.nobrokerhood.maintenance.ui.TransactionsHistoryFragment;
import com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.SuggestedUsersViewModel;
import com.app.nobrokerhood.newnobrokerhood.document_repository.ui.SocietyDocumentsActivity;
import com.app.nobrokerhood.newnobrokerhood.document_repository.ui.activity.DocumentDetailActivity;
import com.app.nobrokerhood.newnobrokerhood.document_repository.ui.viewmodel.DocumentDetailViewModel;
import com.app.nobrokerhood.newnobrokerhood.document_repository.ui.viewmodel.DocumentListViewModel;
import com.app.nobrokerhood.newnobrokerhood.forum.ForumViewModel;
import com.app.nobrokerhood.newnobrokerhood.meterrefresh.RechargeStatusViewModel;
import com.app.nobrokerhood.newnobrokerhood.noticeboard.NoticeBoardActivity;
import com.app.nobrokerhood.newnobrokerhood.noticeboard.viewmodel.NoticeBoardDetailViewModel;
import com.app.nobrokerhood.newnobrokerhood.noticeboard.viewmodel.NoticeBoardViewModel;
import com.app.nobrokerhood.newnobrokerhood.notificationsettings.NotificationSettingsViewModel;
import com.app.nobrokerhood.newnobrokerhood.nps.NPSActivity;
import com.app.nobrokerhood.newnobrokerhood.nps.NPSViewModel;
import com.app.nobrokerhood.newnobrokerhood.nps.NPSViewModelKeyProvider;
import com.app.nobrokerhood.newnobrokerhood.parent.ParentViewModel;
import com.app.nobrokerhood.newnobrokerhood.postApprovalCard.PostApprovalViewModel;
import com.app.nobrokerhood.newnobrokerhood.residentDirectorySearch.ResidentDirectorySearchViewModel;
import com.app.nobrokerhood.trainingfeedback.BarcodeApi;
import com.app.nobrokerhood.trainingfeedback.ScanBarcodeRepository;
import com.app.nobrokerhood.trainingfeedback.ScanBarcodeViewModel;
import com.app.nobrokerhood.trainingfeedback.ScanBarcodeViewModel_HiltModules_KeyModule_ProvideFactory;
import com.app.nobrokerhood.trainingfeedback.ScannedBarcodeActivity;
import com.app.nobrokerhood.trainingfeedback.TrainingFeedbackActivity;
import com.app.nobrokerhood.trainingfeedback.TrainingFeedbackViewModel;
import com.app.nobrokerhood.trainingfeedback.TrainingFeedbackViewModel_HiltModules_KeyModule_ProvideFactory;
import com.app.nobrokerhood.viewmodels.HomeViewModel;
import com.cometchat.pro.core.UsersRequest;
import com.google.common.collect.ImmutableSet;
import com.selrezo.chatSdk.base.BaseActivity;
import com.selrezo.chatSdk.data.local.AppDatabase;
import com.selrezo.chatSdk.ui.chat_detail_screen.ChatDetailViewModel;
import com.selrezo.chatSdk.ui.chat_room.ChatRoomViewModel;
import com.selrezo.chatSdk.ui.main.MainViewModel;
import com.selrezo.chatSdk.ui.user_list.UserListViewModel;

import app.di.providers.AuthApiProvider;
import app.di.providers.BarcodeApiProvider;
import app.di.providers.BillingApiProvider;
import app.di.providers.ComplaintApiProvider;
import app.di.providers.HttpClientProvider;
import app.di.providers.NoticeApiProvider;
import app.di.providers.ParkingApiProvider;
import app.di.providers.PollApiProvider;
import app.di.providers.RetrofitProvider;
import app.di.providers.ServiceApiProvider;
import app.di.providers.SocietyApiProvider;
import app.di.providers.VisitorApiProvider;
import app.di.providers.WalletApiProvider;
import app.forum.ForumRepository;
import app.nps.NpsApi;
import app.nps.NpsRepository;
import app.rechargestatus.RechargeStatusApi;
import app.rechargestatus.RechargeStatusRepository;
import app.ui.guards.HomeViewModelKeyProvider;
import app.ui.support.RechargeStatusApiProvider;
import app.ui.support.RechargeStatusViewModelKeyProvider;
import app.userlist.UserListFragment;
import app.userlist.UserListPagingSource;
import app.userlist.UserListRepository;
import app.userlist.UserListViewModelKeyProvider;
import auth.AuthApi;
import chat.detail.ChatDetailFragment;
import chat.detail.ChatDetailViewModelKeyProvider;
import chat.message.ChatMessageDbHelperImpl;
import chat.message.MessageDeliveryMarkerImpl;
import chat.repository.ChatDetailLocalDataSource;
import chat.repository.ChatDetailPageSource;
import chatdi.AppDatabaseFactory;
import chatdi.BaseUrlFactory;
import chatdi.ChatDetailLocalDataSourceFactory;
import chatdi.ChatDetailPageSourceFactory;
import chatdi.ChatRemoteFactory;
import chatdi.ChatSdkModule;
import chatdi.ChatViewModelModule;
import chatdi.UserListModule;
import chatdi.UserPagingFactory;
import chatdi.UsersRequestFactory;
import app.database.ChatRoomDbHelper;
import chatmain.MainViewModelKeyProvider;
import chatroom.ChatRoomFragment;
import chatroom.ChatRoomViewModelKeyProvider;
import chatroom.MessagePager;
import usecase.MessageUseCase;
import complaintapi.ComplaintApi;
import documentapi.DocumentApi;
import repository.DocumentRepository;
import documentfiles.DocumentFilesFragment;
import documentkeys.DocumentDetailViewModelKeyProvider;
import documentkeys.DocumentListViewModelKeyProvider;
import retrofit2.Retrofit;
import app.api.ForumApi;
import forum.ForumViewModelKeyProvider;
import app.network.CountApi;
import repository.HomeOldScreenRepository;
import app.chat.sync.ConversationSyncWorkManager;
import app.chat.sync.GroupUserSyncWorkManager;
import app.chat.sync.MessagesSyncWorkManager;
import noticeboard.api.NoticeBoardApi;
import noticeboard.api.NoticeBoardRepository;
import noticeboardkeys.NoticeBoardDetailViewModelKeyProvider;
import noticeboardkeys.NoticeBoardViewModelKeyProvider;
import api.NotificationSettingsApi;
import notificationkeys.NotificationSettingsViewModelKeyProvider;
import parentdata.ParentRepository;
import parentkeys.ParentViewModelKeyProvider;
import poll.PollApi;
import poll.PostApprovalViewModelKeyProvider;
import repository.PostApprovalRepository;
import residentdirectory.ResidentDirectoryApi;
import repository.ResidentDirectoryRepository;
import residentdirectory.ResidentDirectorySearchViewModelKeyProvider;
import suggestedusers.SuggestedUsersApi;
import suggestedusers.SuggestedUsersRepository;
import suggestedusersmodule.SuggestedUsersApiProvider;
import suggestedusersmodule.SuggestedUsersViewModelKeyProvider;
import notifications.NotificationSettingsRepository;

import java.util.Map;
import java.util.Set;

import com.google.common.collect.ImmutableMap;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import androidx.paging.PagingConfig;

/**
 * Holds no state itself. Every component class below is private, so callers reach the graph only
 * through builder() and the base types the components extend.
 */
public final class DaggerAppComponent {
  /**
   * A new Builder on each call. Graphs built from separate builders share nothing, so two builds
   * give two independent singleton scopes, each with its own Retrofit and AppDatabase.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects modules before the singleton component is made. Only ApplicationContextModule has a
   * setter. ChatSdkModule cannot be supplied from outside, so build() makes its own on every call.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    /**
     * Typed as ChatSdkModule whatever its field name. The singleton switch hands it to
     * BaseUrlFactory and AppDatabaseFactory.
     */
    private ChatSdkModule activityRetainedModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // Rejects null here with a NullPointerException, so the failure points at the caller that
      // passed null rather than surfacing later in build().
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public ViewModelInjectorBase build() {
      // Throws IllegalStateException if applicationContextModule() was never called. This module
      // is the one required input, since the database, HomeViewModel and the chat use case all
      // read the context or Application from it.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      // Fills in a default ChatSdkModule only when none is set. Because the field has no setter,
      // this branch runs on every build.
      if (activityRetainedModule == null) {
        this.activityRetainedModule = new ChatSdkModule();
      }
      // The SingletonCImpl is returned as ViewModelInjectorBase. Its constructor wires every
      // singleton provider but creates no API, client or database until some provider's get() is
      // first called.
      return new SingletonCImpl(applicationContextModule, activityRetainedModule);
    }
  }

  /**
   * Builder for one view-model component. ActivityCImpl.getHiltInternalFactoryFactory creates it
   * and passes it to the view-model factory, which sets both inputs and then calls build() for
   * each view model it creates.
   */
  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Holds the SavedStateHandle despite the field name. It ends up in ChatDetailViewModel through
     * switch case 0.
     */
    private SavedStateHandle savedStateRegistryOwner;

    /**
     * Holds the ViewModelLifecycle despite the field name.
     */
    private ViewModelLifecycle savedStateHandleHolder;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle savedStateRegistryOwner) {
      // Null is rejected immediately with NullPointerException, so build() only has to check that
      // the value was set.
      this.savedStateRegistryOwner = Preconditions.checkNotNull(savedStateRegistryOwner);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public ViewModelCImpl build() {
      // Both setters must have run before build(). A missing one throws IllegalStateException
      // naming the absent type.
      Preconditions.checkBuilderRequirement(savedStateRegistryOwner, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, ViewModelLifecycle.class);
      // Each view-model component gets new ChatViewModelModule and UserListModule instances, so no
      // module object is shared between two view-model components.
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, new ChatViewModelModule(), new UserListModule(), savedStateRegistryOwner, savedStateHandleHolder);
    }
  }

  /**
   * Builder for a fragment component, made by ActivityCImpl.fragmentComponentBuilder with the
   * activity component already attached. Only the fragment itself has to be supplied.
   */
  private static final class FragmentCBuilder implements FragmentComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public FragmentInjectorBase build() {
      // Calling build() without fragment() first throws IllegalStateException.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      // The resulting component reaches view-model creation through the activity component passed
      // in here.
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builder for an activity component, obtained from
   * ActivityRetainedCImpl.activityComponentBuilder. Each call there yields a new builder bound to
   * the same retained and singleton parents.
   */
  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityInjectorSet build() {
      // Throws IllegalStateException when activity() was not called first.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // Returned as ActivityInjectorSet; the parents passed along give the new component access to
      // the cached singletons.
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Builder for the activity-retained component. It needs no inputs beyond the singleton parent,
   * so build() can be called straight away.
   */
  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceInjectorBase build() {
      // Each build() makes a new ActivityRetainedCImpl with its own cached lifecycle. The
      // singleton parent is shared by all of them.
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  /**
   * One view-model component, built once per ViewModelCBuilder.build call. It creates view models
   * on demand through ViewModelSwitchingProvider. The repositories and data sources below are made
   * fresh on every call, while API objects and the database come from the singleton's cached
   * providers.
   */
  private static final class ViewModelCImpl extends ItemInjectorBase {
    /**
     * The UserListModule used for user-list paging. Page size, PagingConfig and UsersRequest are
     * all read from this one instance.
     */
    private final UserListModule savedStateHandleModule;

    /**
     * The ChatViewModelModule handed to the chat data-source factories in getLocalDataSource and
     * getRemoteDataSource.
     */
    private final ChatViewModelModule viewModelModule;

    /**
     * The SavedStateHandle given to ChatDetailViewModel in switch case 0. No other view model here
     * receives it.
     */
    private final SavedStateHandle savedStateRegistryOwner;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Self-reference so the providers built in initialize can be handed this component.
     */
    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Each of the 19 provider fields from here down is a ViewModelSwitchingProvider with a fixed
     * id set in initialize. None is wrapped in DoubleCheck, so every get() builds a new view
     * model.
     */
    private Provider<ChatDetailViewModel> chatDetailViewModelProvider;

    private Provider<ChatRoomViewModel> chatRoomViewModelProvider;

    private Provider<DocumentDetailViewModel> documentDetailViewModelProvider;

    private Provider<DocumentListViewModel> documentListViewModelProvider;

    private Provider<ForumViewModel> forumViewModelProvider;

    private Provider<HomeViewModel> homeViewModelProvider;

    private Provider<MainViewModel> mainViewModelProvider;

    private Provider<NPSViewModel> npsViewModelProvider;

    private Provider<NoticeBoardDetailViewModel> noticeBoardDetailViewModelProvider;

    private Provider<NoticeBoardViewModel> noticeBoardViewModelProvider;

    private Provider<NotificationSettingsViewModel> notificationSettingsViewModelProvider;

    private Provider<ParentViewModel> parentViewModelProvider;

    private Provider<PostApprovalViewModel> postApprovalViewModelProvider;

    private Provider<RechargeStatusViewModel> rechargeStatusViewModelProvider;

    private Provider<ResidentDirectorySearchViewModel> residentDirectorySearchViewModelProvider;

    private Provider<ScanBarcodeViewModel> scanBarcodeViewModelProvider;

    private Provider<SuggestedUsersViewModel> suggestedUsersViewModelProvider;

    private Provider<TrainingFeedbackViewModel> trainingFeedbackViewModelProvider;

    private Provider<UserListViewModel> userListViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ChatViewModelModule viewModelModuleParam,
        UserListModule savedStateHandleModuleParam, SavedStateHandle savedStateRegistryOwnerParam,
        ViewModelLifecycle savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandleModule = savedStateHandleModuleParam;
      this.viewModelModule = viewModelModuleParam;
      this.savedStateRegistryOwner = savedStateRegistryOwnerParam;
      // Providers are created after the module and handle fields are set, but they read those
      // fields only when get() runs, not at construction.
      initialize(viewModelModuleParam, savedStateHandleModuleParam, savedStateRegistryOwnerParam, savedStateHandleHolderParam);

    }

    /**
     * A new ChatRoomDbHelper on each call, over the single cached AppDatabase. Callers that call
     * this more than once get separate helpers sharing one database. For example, MainViewModel in
     * case 6 ends up with three ChatRoomDbHelper objects, one each through getChatLocalSource,
     * getChatRemoteSource and getMainUseCase.
     */
    private ChatRoomDbHelper getChatDao() {
      return new ChatRoomDbHelper(singletonCImpl.appDatabaseProvider.get());
    }

    private ConversationSyncWorkManager getChatLocalSource() {
      return new ConversationSyncWorkManager(getChatDao());
    }

    /**
     * Each call makes a new DocumentRepository around the shared DocumentApi.
     * DocumentDetailViewModel and DocumentListViewModel therefore never share a repository
     * instance, but they do share the API object.
     */
    private DocumentRepository getDocumentRepository() {
      return new DocumentRepository(singletonCImpl.apiServiceProvider.get());
    }

    private ForumRepository getForumRepository() {
      return new ForumRepository(singletonCImpl.forumApiProvider.get());
    }

    private GroupUserSyncWorkManager getChatRemoteSource() {
      return new GroupUserSyncWorkManager(getChatDao());
    }

    private HomeOldScreenRepository getHomeRepository() {
      return new HomeOldScreenRepository(singletonCImpl.homeApiProvider.get());
    }

    /**
     * The ids 0 to 18 given here must match the case labels in ViewModelSwitchingProvider.get.
     * Pairing an id with the wrong field would hand out a view model of another type through an
     * unchecked cast, failing with ClassCastException only where the value is used.
     */
    private void initialize(final ChatViewModelModule viewModelModuleParam, final UserListModule savedStateHandleModuleParam, final SavedStateHandle savedStateRegistryOwnerParam,
        final ViewModelLifecycle savedStateHandleHolderParam) {

      this.chatDetailViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);

      this.chatRoomViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);

      this.documentDetailViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);

      this.documentListViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);

      this.forumViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);

      this.homeViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);

      this.mainViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);

      this.npsViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);

      this.noticeBoardDetailViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);

      this.noticeBoardViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);

      this.notificationSettingsViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);

      this.parentViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);

      this.postApprovalViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);

      this.rechargeStatusViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);

      this.residentDirectorySearchViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);

      this.scanBarcodeViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);

      this.suggestedUsersViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);

      this.trainingFeedbackViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);

      // Adding a view model takes a new field, the next id (19), a matching case in get(), an
      // entry in getHiltViewModelMap and a key in ActivityCImpl.getHiltKeys.
      this.userListViewModelProvider = new ViewModelSwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
    }

    /**
     * The use case gets its own ChatDetailPageSource from getRemoteDataSource, separate from the
     * one ChatDetailViewModel receives directly in case 0. It also gets the application Context
     * from ApplicationContextModule.
     */
    private MessageUseCase getChatDetailUseCase() {
      return new MessageUseCase(getRemoteDataSource(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
    }

    /**
     * Built by the factory from the ChatViewModelModule and the cached AppDatabase. A new object
     * is made on every call.
     */
    private ChatDetailLocalDataSource getLocalDataSource() {
      return ChatDetailLocalDataSourceFactory.provide(viewModelModule, singletonCImpl.appDatabaseProvider.get());
    }

    /**
     * Chains three factory steps: a ChatRemote from the module, a fresh local data source, then
     * the page source combining both. Each call repeats the whole chain, so nothing in it is
     * shared between callers.
     */
    private ChatDetailPageSource getRemoteDataSource() {
      return ChatDetailPageSourceFactory.provide(viewModelModule, ChatRemoteFactory.provide(viewModelModule), getLocalDataSource());
    }

    /**
     * Needs both database helpers plus a new MessageDeliveryMarkerImpl. All three objects are made
     * per call.
     */
    private MessagesSyncWorkManager getMainUseCase() {
      return new MessagesSyncWorkManager(getChatDao(), getChatRoomDao(), new MessageDeliveryMarkerImpl());
    }

    /**
     * Like getChatDao, this makes a new helper object each time over the one AppDatabase.
     */
    private ChatMessageDbHelperImpl getChatRoomDao() {
      return new ChatMessageDbHelperImpl(singletonCImpl.appDatabaseProvider.get());
    }

    /**
     * The only dependency of ChatRoomViewModel in case 1. It wraps its own fresh ChatRoomDbHelper.
     */
    private MessagePager getChatRoomUseCase() {
      return new MessagePager(getChatDao());
    }

    /**
     * This and the repository getters below follow one pattern: a new repository per call around a
     * singleton-cached API. Two view models therefore never share repository state, but their
     * network calls go through the same API object.
     */
    private NpsRepository getNpsRepository() {
      return new NpsRepository(singletonCImpl.npsApiProvider.get());
    }

    private NoticeBoardRepository getNoticeBoardRepository() {
      return new NoticeBoardRepository(singletonCImpl.noticeBoardApiProvider.get());
    }

    private NotificationSettingsRepository getNotificationSettingsRepository() {
      return new NotificationSettingsRepository(singletonCImpl.notificationSettingsApiProvider.get());
    }

    /**
     * PagingConfig is built from the module's pageSize(). The same call sizes UserListPagingSource
     * and UsersRequest, so all three take their page size from one module instance.
     */
    private PagingConfig getUserSession() {
      return UserPagingFactory.provide(savedStateHandleModule, savedStateHandleModule.pageSize());
    }

    private ParentRepository getParentRepository() {
      return new ParentRepository(singletonCImpl.parentApiProvider.get());
    }

    private PostApprovalRepository getPostApprovalRepository() {
      return new PostApprovalRepository(singletonCImpl.postApprovalApiProvider.get());
    }

    private RechargeStatusRepository getRechargeRepository() {
      return new RechargeStatusRepository(singletonCImpl.rechargeApiProvider.get());
    }

    private ResidentDirectoryRepository getResidentDirectoryRepository() {
      return new ResidentDirectoryRepository(singletonCImpl.residentDirectoryApiProvider.get());
    }

    private ScanBarcodeRepository getScanBarcodeRepository() {
      return new ScanBarcodeRepository(singletonCImpl.barcodeApiProvider.get());
    }

    private SuggestedUsersRepository getSuggestedUsersRepository() {
      return new SuggestedUsersRepository(singletonCImpl.suggestedUsersApiProvider.get());
    }

    /**
     * Invoked through the method reference in getUserListUseCase, so every invocation also builds
     * a new UsersRequest for the new paging source.
     */
    private UserListPagingSource getUserRepository() {
      return new UserListPagingSource(savedStateHandleModule.pageSize(), getUsersRequest());
    }

    /**
     * Reads the same pageSize() as getUserSession and getUserRepository.
     */
    private UsersRequest getUsersRequest() {
      return UsersRequestFactory.provide(savedStateHandleModule, savedStateHandleModule.pageSize());
    }

    /**
     * Order of arguments is paging source provider, session, then ChatDao. A new repository and new
     * parts are made for each UserListViewModel, and a new paging source for each refresh of the list.
     */
    private UserListRepository getUserListUseCase() {
      return new UserListRepository(this::getUserRepository, getUserSession(), getChatDao());
    }

    /**
     * Maps a fully qualified class name to the provider for that view model. Keys are plain
     * strings, so moving or renaming a view-model class without editing its key here leaves the
     * class unmatched. The 19 entries cover the same view models as ActivityCImpl.getHiltKeys().
     * The raw Provider casts widen each typed provider to Provider<ViewModel>.
     */
    @Override
    public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap(
        ) {
      // ImmutableMap's builder throws IllegalArgumentException on build() if two puts share a key,
      // so a duplicated class name fails on the first call here rather than quietly shadowing
      // another entry. A new map is built on every call, but the providers inside are the same
      // fields each time.
      return ImmutableMap.<String, javax.inject.Provider<ViewModel>>builder().put("com.selrezo.chatSdk.ui.chat_detail_screen.ChatDetailViewModel", ((Provider) chatDetailViewModelProvider)).put("com.selrezo.chatSdk.ui.chat_room.ChatRoomViewModel", ((Provider) chatRoomViewModelProvider)).put("com.app.nobrokerhood.newnobrokerhood.document_repository.ui.viewmodel.DocumentDetailViewModel", ((Provider) documentDetailViewModelProvider)).put("com.app.nobrokerhood.newnobrokerhood.document_repository.ui.viewmodel.DocumentListViewModel", ((Provider) documentListViewModelProvider)).put("com.app.nobrokerhood.newnobrokerhood.forum.ForumViewModel", ((Provider) forumViewModelProvider)).put("com.app.nobrokerhood.viewmodels.HomeViewModel", ((Provider) homeViewModelProvider)).put("com.selrezo.chatSdk.ui.main.MainViewModel", ((Provider) mainViewModelProvider)).put("com.app.nobrokerhood.newnobrokerhood.nps.NPSViewModel", ((Provider) npsViewModelProvider)).put("com.app.nobrokerhood.newnobrokerhood.noticeboard.viewmodel.NoticeBoardDetailViewModel", ((Provider) noticeBoardDetailViewModelProvider)).put("com.app.nobrokerhood.newnobrokerhood.noticeboard.viewmodel.NoticeBoardViewModel", ((Provider) noticeBoardViewModelProvider)).put("com.app.nobrokerhood.newnobrokerhood.notificationsettings.NotificationSettingsViewModel", ((Provider) notificationSettingsViewModelProvider)).put("com.app.nobrokerhood.newnobrokerhood.parent.ParentViewModel", ((Provider) parentViewModelProvider)).put("com.app.nobrokerhood.newnobrokerhood.postApprovalCard.PostApprovalViewModel", ((Provider) postApprovalViewModelProvider)).put("com.app.nobrokerhood.newnobrokerhood.meterrefresh.RechargeStatusViewModel", ((Provider) rechargeStatusViewModelProvider)).put("com.app.nobrokerhood.newnobrokerhood.residentDirectorySearch.ResidentDirectorySearchViewModel", ((Provider) residentDirectorySearchViewModelProvider)).put("com.app.nobrokerhood.trainingfeedback.ScanBarcodeViewModel", ((Provider) scanBarcodeViewModelProvider)).put("com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.SuggestedUsersViewModel", ((Provider) suggestedUsersViewModelProvider)).put("com.app.nobrokerhood.trainingfeedback.TrainingFeedbackViewModel", ((Provider) trainingFeedbackViewModelProvider)).put("com.selrezo.chatSdk.ui.user_list.UserListViewModel", ((Provider) userListViewModelProvider)).build();
    }

    /**
     * Hands out one kind of view model per instance, chosen by switchId. It holds parent
     * components rather than ready dependencies, so everything is looked up at get() time, and
     * fields assigned after construction are still seen.
     */
    @SuppressWarnings("unchecked")
    private static final class ViewModelSwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Fixed at construction; values 0 to 18 select the cases in get().
       */
      private final int switchId;

      ViewModelSwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int switchId) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.switchId = switchId;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case constructs a new view model together with fresh repositories. For example, two
        // get() calls on the id-7 provider give two NPSViewModel objects holding two NpsRepository
        // objects, both wrapping the same cached NpsApi.
        switch (switchId) {
          case 0: // com.selrezo.chatSdk.ui.chat_detail_screen.ChatDetailViewModel 
          // The view model receives one ChatDetailPageSource directly and a second, separate one
          // inside the MessageUseCase. It also gets a ChatMessageDbHelperImpl and the component's
          // SavedStateHandle.
          return (T) new ChatDetailViewModel(viewModelCImpl.getRemoteDataSource(), viewModelCImpl.getChatDetailUseCase(), viewModelCImpl.getChatRoomDao(), viewModelCImpl.savedStateRegistryOwner);

          case 1: // com.selrezo.chatSdk.ui.chat_room.ChatRoomViewModel 
          return (T) new ChatRoomViewModel(viewModelCImpl.getChatRoomUseCase());

          case 2: // com.app.nobrokerhood.newnobrokerhood.document_repository.ui.viewmodel.DocumentDetailViewModel 
          return (T) new DocumentDetailViewModel(viewModelCImpl.getDocumentRepository());

          case 3: // com.app.nobrokerhood.newnobrokerhood.document_repository.ui.viewmodel.DocumentListViewModel 
          return (T) new DocumentListViewModel(viewModelCImpl.getDocumentRepository());

          case 4: // com.app.nobrokerhood.newnobrokerhood.forum.ForumViewModel 
          return (T) new ForumViewModel(viewModelCImpl.getForumRepository());

          case 5: // com.app.nobrokerhood.viewmodels.HomeViewModel 
          // HomeViewModel is the only case here given the Application object, taken from
          // ApplicationContextModule.
          return (T) new HomeViewModel(viewModelCImpl.getHomeRepository(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));

          case 6: // com.selrezo.chatSdk.ui.main.MainViewModel 
          // MainViewModel takes a fresh ChatDetailPageSource chain and three sync objects, each
          // wrapping its own ChatRoomDbHelper. The last of these also holds a
          // ChatMessageDbHelperImpl.
          return (T) new MainViewModel(viewModelCImpl.getRemoteDataSource(), viewModelCImpl.getChatLocalSource(), viewModelCImpl.getChatRemoteSource(), viewModelCImpl.getMainUseCase());

          case 7: // com.app.nobrokerhood.newnobrokerhood.nps.NPSViewModel 
          return (T) new NPSViewModel(viewModelCImpl.getNpsRepository());

          case 8: // com.app.nobrokerhood.newnobrokerhood.noticeboard.viewmodel.NoticeBoardDetailViewModel 
          return (T) new NoticeBoardDetailViewModel(viewModelCImpl.getNoticeBoardRepository());

          case 9: // com.app.nobrokerhood.newnobrokerhood.noticeboard.viewmodel.NoticeBoardViewModel 
          // Gets a NoticeBoardRepository separate from the one made for NoticeBoardDetailViewModel
          // in case 8. Both repositories wrap the same cached NoticeBoardApi.
          return (T) new NoticeBoardViewModel(viewModelCImpl.getNoticeBoardRepository());

          case 10: // com.app.nobrokerhood.newnobrokerhood.notificationsettings.NotificationSettingsViewModel 
          return (T) new NotificationSettingsViewModel(viewModelCImpl.getNotificationSettingsRepository());

          case 11: // com.app.nobrokerhood.newnobrokerhood.parent.ParentViewModel 
          return (T) new ParentViewModel(viewModelCImpl.getParentRepository());

          case 12: // com.app.nobrokerhood.newnobrokerhood.postApprovalCard.PostApprovalViewModel 
          return (T) new PostApprovalViewModel(viewModelCImpl.getPostApprovalRepository());

          case 13: // com.app.nobrokerhood.newnobrokerhood.meterrefresh.RechargeStatusViewModel 
          return (T) new RechargeStatusViewModel(viewModelCImpl.getRechargeRepository());

          case 14: // com.app.nobrokerhood.newnobrokerhood.residentDirectorySearch.ResidentDirectorySearchViewModel 
          return (T) new ResidentDirectorySearchViewModel(viewModelCImpl.getResidentDirectoryRepository());

          case 15: // com.app.nobrokerhood.trainingfeedback.ScanBarcodeViewModel 
          return (T) new ScanBarcodeViewModel(viewModelCImpl.getScanBarcodeRepository());

          case 16: // com.app.nobrokerhood.newnobrokerhood.amenitysuggestedusers.SuggestedUsersViewModel 
          return (T) new SuggestedUsersViewModel(viewModelCImpl.getSuggestedUsersRepository());

          case 17: // com.app.nobrokerhood.trainingfeedback.TrainingFeedbackViewModel 
          // TrainingFeedbackViewModel uses the same repository type as ScanBarcodeViewModel but
          // gets its own instance. Both instances wrap the single cached BarcodeApi.
          return (T) new TrainingFeedbackViewModel(viewModelCImpl.getScanBarcodeRepository());

          case 18: // com.selrezo.chatSdk.ui.user_list.UserListViewModel 
          // UserListViewModel's repository receives a paging-source factory rather than a paging
          // source, along with a PagingConfig and a ChatRoomDbHelper.
          return (T) new UserListViewModel(viewModelCImpl.getUserListUseCase());

          // Reached only if a provider is made with an id that has no case, for example 19 before
          // a matching case is added. The AssertionError carries the bad id.
          default: throw new AssertionError(switchId);
        }
      }
    }
  }

  /**
   * Activity-level component. Its inject methods have empty bodies, so building it for an activity
   * sets no fields on that activity. Its work here is to supply the view-model factory and to
   * start fragment components.
   */
  private static final class ActivityCImpl extends ActivityInjectorSet {
    private final ActivityCImpl activityCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public void injectNotificationTroubleshoot(
        ActivityNotificationTroubleshoot activityNotificationTroubleshoot) {
    }

    @Override
    public void injectFacilitiesActivity(FacilitiesActivity facilitiesActivity) {
    }

    @Override
    public void injectDoorSplashScreen(DoorSplashScreen doorSplashScreen) {
    }

    @Override
    public void injectSocietyDocumentsActivity(
        SocietyDocumentsActivity societyDocumentsActivity) {
    }

    @Override
    public void injectNPSActivity(NPSActivity npsActivity) {
    }

    @Override
    public void injectResidentByBlock(ResidentByBlockActivity residentByBlockActivity) {
    }

    @Override
    public void injectHomeActivity(HomeActivity homeActivity) {
    }

    @Override
    public void injectNoticeBoardDetails(NoticeBoardDetailsActivity noticeBoardDetailsActivity) {
    }

    @Override
    public void injectNoticeBoardActivity(NoticeBoardActivity noticeBoardActivity) {
    }

    @Override
    public void injectDocumentDetailActivity(
        DocumentDetailActivity documentDetailActivity) {
    }

    @Override
    public void injectActivity(AdminActivity adminActivity) {
    }

    @Override
    public void injectScannedBarcodeActivity(ScannedBarcodeActivity scannedBarcodeActivity) {
    }

    @Override
    public void injectTrainingFeedbackActivity(
        TrainingFeedbackActivity trainingFeedbackActivity) {
    }

    @Override
    public void injectMaintenanceActivity(MaintenanceActivity maintenanceActivity) {
    }

    @Override
    public void injectResidentDirectory(ResidentDirectoryActivity residentDirectoryActivity) {
    }

    @Override
    public void injectDummyActivity(DummyActivtity dummyActivtity) {
    }

    @Override
    public void injectBaseActivity(BaseActivity chatSdkBaseActivity) {
    }

    @Override
    public void injectApprovalActivity(NotificationActivityForApproval notificationActivityForApproval) {
    }

    @Override
    public void injectActivity(PromotionCardActivity promotionCardActivity) {
    }

    @Override
    public void injectResidentDirectorySearch(
        ResidentDirectorySearchActivity residentDirectorySearchActivity) {
    }

    /**
     * Each call builds a new set from 19 key providers. Two of these come from KeyModule
     * ProvideFactory classes, and NPS uses getViewModelKey instead of provide. ImmutableSet.of
     * drops duplicates, so two providers returning the same string would leave fewer than 19 keys.
     * Each key string here should equal one map key in ViewModelCImpl.getHiltViewModelMap.
     */
    public Set<String> getHiltKeys() {
      return ImmutableSet.of(ChatDetailViewModelKeyProvider.provide(), ChatRoomViewModelKeyProvider.provide(), DocumentDetailViewModelKeyProvider.provide(), DocumentListViewModelKeyProvider.provide(), ForumViewModelKeyProvider.provide(), HomeViewModelKeyProvider.provide(), MainViewModelKeyProvider.provide(), NPSViewModelKeyProvider.getViewModelKey(), NoticeBoardDetailViewModelKeyProvider.provide(), NoticeBoardViewModelKeyProvider.provide(), NotificationSettingsViewModelKeyProvider.provide(), ParentViewModelKeyProvider.provide(), PostApprovalViewModelKeyProvider.provide(), RechargeStatusViewModelKeyProvider.provide(), ResidentDirectorySearchViewModelKeyProvider.provide(), ScanBarcodeViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SuggestedUsersViewModelKeyProvider.provide(), TrainingFeedbackViewModel_HiltModules_KeyModule_ProvideFactory.provide(), UserListViewModelKeyProvider.provide());
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // A new ViewModelCBuilder is passed on each call. The factory uses it to build a separate
      // view-model component for each view model it creates.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getHiltKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Fragment builders carry this activity component, which is how fragments reach
      // getHiltInternalFactoryFactory.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }
  }

  /**
   * Fragment-level component whose view-model factory comes from its activity component.
   */
  private static final class FragmentCImpl extends FragmentInjectorBase {
    private final FragmentCImpl fragmentCImpl = this;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public void injectUserListFragment(UserListFragment userListFragment) {
    }

    @Override
    public void injectDocumentFilesFragment(DocumentFilesFragment documentFilesFragment) {
    }

    @Override
    public void injectDisplayEntryBannerFragment(
        DisplayEntryBannerFragment displayEntryBannerFragment) {
    }

    @Override
    public void onScheduleSelected(FacilityScheduleFragment facilityScheduleFragment) {
    }

    @Override
    public void injectChatDetailFragment(ChatDetailFragment chatDetailFragment) {
    }

    @Override
    public void injectForumNudgeBottomSheet(ForumNudgeBottomSheet forumNudgeBottomSheet) {
    }

    @Override
    public void injectGenericAdvertisementDialogFragment(
        GenericAdvertisementDialogFragment genericAdvertisementDialogFragment) {
    }

    @Override
    public void inject(
        PaymentResultFragment meterRechargePaymentStatusFragment) {
    }

    @Override
    public void bindHistoryFragment(TransactionsHistoryFragment transactionsHistoryFragment) {
    }

    @Override
    public void injectChatRoomFragment(ChatRoomFragment chatRoomFragment) {
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates so a fragment and its activity use the same key set and view-model map. Because
      // the activity builds a new factory on each call, the fragment and the activity still get
      // separate factory objects.
      return activityCImpl.getHiltInternalFactoryFactory();
    }
  }

  /**
   * Activity-retained component, one per ActivityRetainedCBuilder.build call. Its only cached
   * object is the ActivityRetainedLifecycle, and it also starts activity components.
   */
  private static final class ActivityRetainedCImpl extends ServiceInjectorBase {
    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> lifecycleProvider;

    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();

    }

    private void initialize() {
      // DoubleCheck makes the lifecycle a single object per retained component. The first
      // getActivityRetainedLifecycle call creates it, and later calls return the same one.
      this.lifecycleProvider = DoubleCheck.provider(new ActivityRetainedSwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return lifecycleProvider.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // A new builder on each call. Every activity component it yields shares this retained
      // component and the singleton.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @SuppressWarnings("unchecked")
    private static final class ActivityRetainedSwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int switchId;

      ActivityRetainedSwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int switchId) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.switchId = switchId;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (switchId) {
          case 0: // ActivityRetainedLifecycle 
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(switchId);
        }
      }
    }
  }

  /**
   * Root component. It owns the modules and 17 singleton providers, each wrapped in DoubleCheck so
   * the first get() creates the object and later calls return it. The networking chain runs from
   * OkHttpClient (id 5) into Retrofit (id 4) and then into every API provider. The base URL (id 2)
   * feeds the AppDatabase (id 1).
   */
  private static final class SingletonCImpl extends ViewModelInjectorBase {
    private final ApplicationContextModule applicationContextModule;

    private final ChatSdkModule activityRetainedModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * Despite the name, holds the AuthApi that injectDoorAppController places on the application
     * object.
     */
    private Provider<AuthApi> preferencesProvider;

    private Provider<AppDatabase> appDatabaseProvider;

    /**
     * Base URL string from ChatSdkModule. Within this component it is read only by
     * AppDatabaseFactory in case 1.
     */
    private Provider<String> baseUrlProvider;

    private Provider<OkHttpClient> okHttpClientProvider;

    /**
     * Shared by the 12 API providers, cases 3 and 6 through 16. Every API therefore uses the same
     * Retrofit and, through it, the same OkHttpClient.
     */
    private Provider<Retrofit> retrofitProvider;

    private Provider<DocumentApi> apiServiceProvider;

    private Provider<ForumApi> forumApiProvider;

    private Provider<CountApi> homeApiProvider;

    private Provider<NpsApi> npsApiProvider;

    private Provider<NoticeBoardApi> noticeBoardApiProvider;

    private Provider<NotificationSettingsApi> notificationSettingsApiProvider;

    /**
     * Holds a ComplaintApi despite the field name; it is the API given to ParentRepository.
     */
    private Provider<ComplaintApi> parentApiProvider;

    /**
     * Holds a PollApi; it is the API given to PostApprovalRepository.
     */
    private Provider<PollApi> postApprovalApiProvider;

    private Provider<RechargeStatusApi> rechargeApiProvider;

    private Provider<ResidentDirectoryApi> residentDirectoryApiProvider;

    private Provider<BarcodeApi> barcodeApiProvider;

    private Provider<SuggestedUsersApi> suggestedUsersApiProvider;

    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam,
        ChatSdkModule activityRetainedModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      this.activityRetainedModule = activityRetainedModuleParam;
      initialize(applicationContextModuleParam, activityRetainedModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam,
        final ChatSdkModule activityRetainedModuleParam) {
      // Ids are not assigned in field order, and that is fine: each SingletonSwitchingProvider
      // reads sibling fields only inside get(), and all fields are set before the constructor
      // returns. Only the pairing of field, type argument and id must stay consistent.
      this.preferencesProvider = DoubleCheck.provider(new SingletonSwitchingProvider<AuthApi>(singletonCImpl, 0));
      this.baseUrlProvider = DoubleCheck.provider(new SingletonSwitchingProvider<String>(singletonCImpl, 2));
      this.appDatabaseProvider = DoubleCheck.provider(new SingletonSwitchingProvider<AppDatabase>(singletonCImpl, 1));
      this.okHttpClientProvider = DoubleCheck.provider(new SingletonSwitchingProvider<OkHttpClient>(singletonCImpl, 5));
      this.retrofitProvider = DoubleCheck.provider(new SingletonSwitchingProvider<Retrofit>(singletonCImpl, 4));
      this.apiServiceProvider = DoubleCheck.provider(new SingletonSwitchingProvider<DocumentApi>(singletonCImpl, 3));
      this.forumApiProvider = DoubleCheck.provider(new SingletonSwitchingProvider<ForumApi>(singletonCImpl, 6));
      this.homeApiProvider = DoubleCheck.provider(new SingletonSwitchingProvider<CountApi>(singletonCImpl, 7));
      this.npsApiProvider = DoubleCheck.provider(new SingletonSwitchingProvider<NpsApi>(singletonCImpl, 8));
      this.noticeBoardApiProvider = DoubleCheck.provider(new SingletonSwitchingProvider<NoticeBoardApi>(singletonCImpl, 9));
      this.notificationSettingsApiProvider = DoubleCheck.provider(new SingletonSwitchingProvider<NotificationSettingsApi>(singletonCImpl, 10));
      this.parentApiProvider = DoubleCheck.provider(new SingletonSwitchingProvider<ComplaintApi>(singletonCImpl, 11));
      this.postApprovalApiProvider = DoubleCheck.provider(new SingletonSwitchingProvider<PollApi>(singletonCImpl, 12));
      this.rechargeApiProvider = DoubleCheck.provider(new SingletonSwitchingProvider<RechargeStatusApi>(singletonCImpl, 13));
      this.residentDirectoryApiProvider = DoubleCheck.provider(new SingletonSwitchingProvider<ResidentDirectoryApi>(singletonCImpl, 14));
      this.barcodeApiProvider = DoubleCheck.provider(new SingletonSwitchingProvider<BarcodeApi>(singletonCImpl, 15));
      this.suggestedUsersApiProvider = DoubleCheck.provider(new SingletonSwitchingProvider<SuggestedUsersApi>(singletonCImpl, 16));
    }

    @Override
    public void inject(DoorAppController doorAppController) {
      // Delegates to injectDoorAppController; the application object is the one target this
      // singleton injects.
      injectDoorAppController(doorAppController);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // Returns an empty set, so this component contributes no Boolean flag to this multibinding.
      return ImmutableSet.of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // A new builder on each call. Every retained component made from it shares this singleton.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    private DoorAppController injectDoorAppController(DoorAppController instance) {
      // The first call to preferencesProvider.get() creates the AuthApi. Any later injection
      // receives the same object.
      DoorAppFieldInjector.setDependency(instance, preferencesProvider.get());
      return instance;
    }

    @SuppressWarnings("unchecked")
    private static final class SingletonSwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int switchId;

      SingletonSwitchingProvider(SingletonCImpl singletonCImpl, int switchId) {
        this.singletonCImpl = singletonCImpl;
        this.switchId = switchId;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (switchId) {
          case 0: // auth.AuthApi 
          return (T) AuthApiProvider.provideAuthApi();

          case 1: // com.selrezo.chatSdk.data.local.AppDatabase 
          // Java evaluates the arguments left to right: the ChatSdkModule is read first, then
          // baseUrlProvider.get() may create the cached URL string, and then the application
          // context is fetched. The database is built from all three.
          return (T) AppDatabaseFactory.provide(singletonCImpl.activityRetainedModule, singletonCImpl.baseUrlProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 2: // java.lang.String 
          return (T) BaseUrlFactory.provide(singletonCImpl.activityRetainedModule);

          case 3: // documentapi.DocumentApi 
          // Resolving any API forces Retrofit, which forces OkHttpClient. The first API request
          // therefore creates the whole network stack, and later API providers reuse it.
          return (T) WalletApiProvider.provideWalletApi(singletonCImpl.retrofitProvider.get());

          case 4: // ev.Retrofit 
          // Retrofit depends only on the cached OkHttpClient, so it is created at most once and
          // shared by all API cases.
          return (T) RetrofitProvider.provideRetrofit(singletonCImpl.okHttpClientProvider.get());

          case 5: // okhttp3.OkHttpClient 
          // Has no dependencies. It is created on first use, which happens when Retrofit is first
          // resolved.
          return (T) HttpClientProvider.provideHttpClient();

          case 6: // app.api.ForumApi 
          return (T) ServiceApiProvider.provideServiceApi(singletonCImpl.retrofitProvider.get());

          case 7: // app.network.CountApi 
          return (T) SocietyApiProvider.provideSocietyApi(singletonCImpl.retrofitProvider.get());

          case 8: // app.nps.NpsApi 
          return (T) BillingApiProvider.provideBillingApi(singletonCImpl.retrofitProvider.get());

          case 9: // noticeboard.api.NoticeBoardApi 
          return (T) NoticeApiProvider.provideNoticeApi(singletonCImpl.retrofitProvider.get());

          case 10: // api.NotificationSettingsApi 
          return (T) VisitorApiProvider.provideVisitorApi(singletonCImpl.retrofitProvider.get());

          case 11: // complaintapi.ComplaintApi 
          return (T) ComplaintApiProvider.provideComplaintApi(singletonCImpl.retrofitProvider.get());

          case 12: // poll.PollApi 
          return (T) PollApiProvider.providePollApi(singletonCImpl.retrofitProvider.get());

          case 13: // app.rechargestatus.RechargeStatusApi 
          // Reached through a singleton INSTANCE object instead of a static method, unlike the
          // other API providers here.
          return (T) RechargeStatusApiProvider.INSTANCE.createRechargeStatusApi(singletonCImpl.retrofitProvider.get());

          case 14: // residentdirectory.ResidentDirectoryApi 
          return (T) ParkingApiProvider.provideParkingApi(singletonCImpl.retrofitProvider.get());

          case 15: // com.app.nobrokerhood.trainingfeedback.BarcodeApi 
          return (T) BarcodeApiProvider.provideBarcodeApi(singletonCImpl.retrofitProvider.get());

          case 16: // suggestedusers.SuggestedUsersApi 
          return (T) SuggestedUsersApiProvider.provideSuggestedUsersApi(singletonCImpl.retrofitProvider.get());

          // Thrown only for an id outside 0 to 16, which would mean a provider was created in
          // initialize with an id that has no case.
          default: throw new AssertionError(switchId);
        }
      }
    }
  }
}
