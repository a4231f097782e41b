package com.renribex;

public final class R {
	public static final class anim {
		public static final int overshoot_interpolator = 0x7f040006;
	}

	public static final class styleable {
		public static final int[] FontTextView = {
				R.attr.fontPath
		};
		public static final int FontTextView_fontPath = 0;

		public static final int[] ClickWheelView = {
				R.attr.radius, R.attr.centerX, R.attr.centerY, R.attr.flingEnabled
		};
		public static final int ClickWheelView_centerX = 1;
		public static final int ClickWheelView_centerY = 2;
		public static final int ClickWheelView_flingEnabled = 3;
		public static final int ClickWheelView_radius = 0;

		public static final int[] ToggleView = {
				R.attr.radius, R.attr.toggle
		};
		
		public static final int ToggleView_radius = 0;
		public static final int ToggleView_toggle = 1;
		
		public static final int[] SlideTileView = {
				
		};
		
		public static final int[] WaveLayout = {
				android.R.attr.orientation, R.attr.gravity, R.attr.maxAmplitude
		};
		public static final int WaveLayout_maxAmplitude = 2;
		public static final int WaveLayout_gravity = 1;
		public static final int WaveLayout_android_orientation = 0;
		
		public static final int[] TileButton = {
				R.attr.maxRotateDegree, R.attr.maxDepth
		};
		public static final int TileButton_maxDepth = 1;
		public static final int TileButton_maxRotateDegree = 0;
		
		public static final int[] AdapterViewFlipper = {
				R.attr.inAnimation, R.attr.outAnimation, R.attr.flipInterval, R.attr.autoStart
		};
		public static final int AdapterViewFlipper_autoStart = 3;
		public static final int AdapterViewFlipper_flipInterval = 2;
		public static final int AdapterViewFlipper_inAnimation = 0;
		public static final int AdapterViewFlipper_outAnimation = 1;
		
		public static final int[] AdapterViewFlipper_Layout = {
			android.R.attr.layout_gravity
		};
		public static final int AdapterViewFlipper_Layout_android_layout_gravity = 0;
		
		public static final int[] AccelerateLinearDecelerateProgressBar = new int[] {
				R.attr.duration, R.attr.dotRadius, R.attr.dotSpacing, R.attr.dotColor,
				R.attr.dotCount
		};
		public static final int AccelerateLinearDecelerateProgressBar_dotRadius = 1;
		public static final int AccelerateLinearDecelerateProgressBar_dotSpacing = 2;
		public static final int AccelerateLinearDecelerateProgressBar_dotColor = 3;
		public static final int AccelerateLinearDecelerateProgressBar_dotCount = 4;
		public static final int AccelerateLinearDecelerateProgressBar_duration = 0;
		
		public static final int[] PageIndicator = {
				R.attr.dotRadius, R.attr.dotSpacing, R.attr.dotColor, R.attr.activePage, R.attr.pageCount
		};
		public static final int PageIndicator_activePage = 3;
		public static final int PageIndicator_pageCount = 4;
		public static final int PageIndicator_dotColor = 2;
		public static final int PageIndicator_dotRadius = 0;
		public static final int PageIndicator_dotSpacing = 1;

		public static final int[] SectorView = {
				R.attr.duration, R.attr.radius, R.attr.interpolator, R.attr.gravity, R.attr.animationOffset
		};
		public static final int SectorView_animationOffset = 4;
		public static final int SectorView_duration = 0;
		public static final int SectorView_gravity = 3;
		public static final int SectorView_radius = 1;
		public static final int SectorView_interpolator = 2;

		public static final int[] Workspace = {
			R.attr.duration, R.attr.interpolator, R.attr.showPage, R.attr.snapVelocity, R.attr.bounce
		};
		public static final int Workspace_duration = 0;
		public static final int Workspace_interpolator = 1;
		public static final int Workspace_showPage = 2;
		public static final int Workspace_snapVelocity = 3;
		public static final int Workspace_bounce = 4;
	}

	public static final class id {
		public static final int center = 0x7f050000;
		public static final int left = 0x7f050002;
		public static final int top = 0x7f050001;
		public static final int right = 0x7f050004;
		public static final int bottom = 0x7f050003;
		public static final int on = 0x7f050005;
		public static final int off = 0x7f050006;
		public static final int auto = 0x7f050007;
		public static final int workspace = 0x7f050008;
		public static final int sectorView = 0x7f050009;
		public static final int accelerateLinearDecelerateProgressBar = 0x7f05000a;
		public static final int clickWheelView = 0x7f05000b;
		public static final int pageIndicator = 0x7f05000c;
		public static final int shelfGallery = 0x7f05000d;
		public static final int toggleView = 0x7f05000e;
		public static final int toggleHandle = 0x7f05000f;
		public static final int toggleOff = 0x7f050010;
		public static final int toggleOn = 0x7f050011;
		public static final int workspaceIngnore = 0x7f050012;
		public static final int waveLayout = 0x7f050013;
	}

	public static final class attr {
		public static final int fontTextViewStyle = 0x7f010002;
		public static final int accelerateLinearDecelerateProgressBarStyle = 0x7f010000;
		public static final int clickWheelViewStyle = 0x7f010001;
		public static final int pageIndicatorStyle = 0x7f010003;
		public static final int sectorViewStyle = 0x7f010004;
		public static final int shelfGalleryStyle = 0x7f010005;
		public static final int slideTileViewStyle = 0x7f010006;
		public static final int tileButtonStyle = 0x7f010007;
		public static final int toggleViewStyle = 0x7f010008;
		public static final int waveLayoutStyle = 0x7f010009;
		public static final int webImageViewStyle = 0x7f01000a;
		public static final int workspaceStyle = 0x7f01000b;
		public static final int adapterViewFlipperStyle = 0x7f01000c;
		public static final int duration = 0x7f01000d;
		public static final int dotRadius = 0x7f01000e;
		public static final int dotSpacing = 0x7f01000f;
		public static final int dotColor = 0x7f010010;
		public static final int activePage = 0x7f010016;
		public static final int pageCount = 0x7f010017;
		public static final int toggle = 0x7f010018;
		public static final int radius = 0x7f010011;
		public static final int interpolator = 0x7f010012;
		public static final int animationOffset = 0x7f010014;
		public static final int gravity = 0x7f010013;
		public static final int centerX = 0x7f01001c;
		public static final int centerY = 0x7f01001d;
		public static final int flingEnabled = 0x7f01001e;
		public static final int maxAmplitude = 0x7f01001f;
		public static final int maxRotateDegree = 0x7f010020;
		public static final int maxDepth = 0x7f010021;
		public static final int dotCount = 0x7f010015;
		public static final int showPage = 0x7f010019;
		public static final int snapVelocity = 0x7f01001a;
		public static final int bounce = 0x7f01001b;
		public static final int fontPath = 0x7f010022;
		public static final int inAnimation = 0x7f010023;
		public static final int outAnimation = 0x7f010024;
		public static final int flipInterval = 0x7f010025;
		public static final int autoStart = 0x7f010026;
	}
}
