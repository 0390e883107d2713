/*
 * Draws a school bus route as a zigzag path on a transparent SurfaceView and moves bus icons along
 * it as positions arrive. The path is five horizontal rows joined at alternating right and left
 * ends by four vertical drops. A distance along the route becomes pixels through pixelsPerUnit,
 * then a point through the threshold chains in drawDotAt and drawBusAt. surfaceCreated measures
 * the view, loads the images, draws a first frame and starts refreshTask, which every five seconds
 * sends message 0 to the handler. The handler calls getData, whose response replaces the bus list
 * and redraws through drawFrame, and surfaceDestroyed clears running and shuts the executor down.
 */
package com.valnorix.cplusschool.bus;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.bean.Bus;
import com.valnorix.cplusschool.bean.SiteBusBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback so the surface lifecycle methods below start and stop the
 * drawing and the refresh loop.
 */
public class SurViewTrack extends SurfaceView implements SurfaceHolder.Callback {
	private Context context;
	private SurfaceHolder holder;
	private Paint paint;
	/**
	 * Static, so every instance shares it; the constructor and surfaceCreated set it,
	 * surfaceDestroyed clears it, and refreshTask checks it before each cycle.
	 */
	public static boolean running = false;
	
	private Bitmap dotBitmap;
	private Bitmap startBitmap;
	private Bitmap endBitmap;
	private Bitmap busRightBitmap;
	private Bitmap busLeftBitmap;

	private int viewWidth;
	private int viewHeight;
	private int margin = 180;// 边距
	private int textSize = 40;

	private int segmentGap;// 每段之间的间距
	private float scale;// 屏幕缩放因子

	private ArrayList<SiteBusBean> stations;
	/**
	 * Running total of stationAway per station: entry k sums stations 0 through k, so distances 0,
	 * 2, 3 give 0, 2, 5. It is filled once by drawStations and indexed by a bus's sortNum minus
	 * one.
	 */
	private ArrayList<Float> cumulativeDistances = new ArrayList<>();
	private ArrayList<Bus> buses = new ArrayList<>();
	private float totalDistance;
	private String deviceGroupId;// 线路id
	/**
	 * Pixels per route distance unit, recomputed in each drawStations call and reused for the
	 * buses of the same frame.
	 */
	private float pixelsPerUnit;
	private int trackLength;//所有轨迹的长度
	/**
	 * Single worker that runs refreshTask; a new one is created in each surfaceCreated.
	 */
	private ExecutorService executor;
	private e http;
	/**
	 * The context must be an Activity: it is cast to read the display metrics and passed to the
	 * JSON handler in getData.
	 */
	public SurViewTrack(Context context, ArrayList<SiteBusBean> stations, String deviceGroupId, float totalDistance) {
		super(context);
		this.stations = stations;
		this.deviceGroupId = deviceGroupId;
		this.totalDistance = totalDistance;

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Ratio against a 1080x1920 reference screen, taking the smaller axis; a 720x1280 screen
		// gives about 0.667, so an offset such as scale*30 becomes 20 pixels.
		scale = Math.min(dm.widthPixels / 1080f, dm.heightPixels / 1920f);
		Resources resource = this.getResources();
		running = true;
		this.context = context;
        holder = getHolder(); // 创建一个 SurfaceHolder
		// Puts the surface above the window with a transparent format, so unpainted areas show
		// what lies beneath.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(this); // 为 SurfaceView 添加状态监听
        paint = new Paint();
        setFocusable(true);
        // Both values come from dimension resources and replace the field initializers.
        textSize=context.getResources().getDimensionPixelOffset(R.dimen.message_content_font);
        margin=(int) resource.getDimension(R.dimen.x100);
		http = e.a(context);
    }

	/**
	 * 画白色的字体
	 */
	private void drawWhiteText(String label,Canvas canvas,Paint paint,int x,int y) {
		// Changes color and size on the shared paint; drawFrame sets the label size again at the
		// start of the next frame's labels.
		paint.setColor(Color.WHITE);
		paint.setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.message_content_fontsmall));
		canvas.drawText(label, x, y, paint);
	}

	// http
    public void getData() {
        // Builds a getBusLocation request for this route's deviceGroupId; the bus list is updated
        // later in the handler's handleData, not in this method.
        ServerRequestParams param;
        param = new ServerRequestParams("getBusLocation");
        param.put("schoolCode", "sdmu");
        param.put("deviceGroupId", deviceGroupId);
        final String url = AppConfig.secondaryApiUrl;
        http.a(url, param, new BaseJsonHandler((Activity)context,false,param) {

            @Override
            public void handleData(String result) {
                LogUtils.logError("SurView",result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A data value of "[]" or an empty array leaves the previous bus list and
					// frame untouched; only a non-empty array clears and rebuilds buses.
					if(!"[]".equals(Function.getInstance().getString(jsonObject,"data"))) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if(jsonArray.length()>0) {
							// Because the list is cleared before the loop, a JSONException midway
							// leaves only the buses parsed so far and skips the redraw.
							buses.clear();
							for(int i = 0;i<jsonArray.length();i++) {
								JSONObject jsonData = (JSONObject) jsonArray.get(i);
								Bus bus = new Bus();
								bus.setDisendlength(Function.getInstance().getString(jsonData, "disendlength"));
								bus.setDisendtim(Function.getInstance().getString(jsonData, "disendtim"));
								bus.setDisnextlength(Function.getInstance().getDouble(jsonData, "disnextlength"));
								bus.setDisnexttim(Function.getInstance().getString(jsonData, "disnexttim"));
								bus.setShowBus(Function.getInstance().getInteger(jsonData, "showBus"));
								bus.setNextStationName(Function.getInstance().getString(jsonData, "nextStationName"));
								bus.setSortNum(Function.getInstance().getString(jsonData, "sortNum"));
								bus.setTrip(Function.getInstance().getString(jsonData, "trip"));
								buses.add(bus);
							}
							//下面是根据位置移动小车
							drawFrame(stations);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        });
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch action is consumed by returning true, with no action taken.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				break;
		}
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        //绘制背景
        drawBackground();
        //初始化
        viewWidth=getWidth();
        viewHeight=getHeight();
        // Four drops of segmentGap fit between margin and the bottom; integer division, so
        // viewHeight 1920 and margin 100 give 1820/5 = 364.
        segmentGap=(viewHeight-margin)/5;
        // Path length in pixels: five rows of viewWidth-2*margin plus four drops, e.g. viewWidth
        // 1080 and margin 100 give 5*880 + 4*364 = 5856.
        trackLength=(viewWidth-2*margin)*5+segmentGap*4;
		//图片
        dotBitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.yuandd);
        startBitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.startbig);
        endBitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.endbig);
        busRightBitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.bus_right);
        busLeftBitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.bus_left);

		//绘制一帧
		drawFrame(stations);
		// Set after the first frame, so that frame leaves cumulativeDistances empty and draws no
		// buses; the next drawFrame fills it inside drawStations before its bus loop runs.
		needsDistances = true;

		// 启动刷新线程
		executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1024));
		running = true;
		executor.execute(refreshTask);
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the refresh loop at its next check of running.
		running = false;
		if(!executor.isShutdown()){
			// shutdownNow interrupts the loop's wait, which ends it, so a loop started by the next
			// surfaceCreated (which sets running again) is the only one left.
			executor.shutdownNow();
		}
		handler.removeCallbacks(refreshTask);
	}

	private void drawStationLabel(String label, Canvas canvas, Paint paint,int x,int y) {
		paint.setColor(Color.rgb(85, 85, 85));
		// The label sits below the dot, 30*scale left and 95*scale down from the dot's top-left
		// corner.
		canvas.drawText(label, x - Math.round(scale * 30), y + Math.round(scale * 95), paint);
	}

	// 第一次启动时需要计算距离列表
	private boolean needsDistances = false;

	/**
	 * 画站台
	 */
	private void drawStations(Canvas canvas, Paint paint,ArrayList<SiteBusBean> stations){
		// First and last stations are skipped because drawFrame draws them as start and end
		// markers; offset sums stationAway of stations 1 through i, so station 0's value is not
		// added here.
		float offset = 0f;
		// With trackLength 5856 and totalDistance 12 this gives 488, so a station 2.5 units in
		// lands at xOffset 1220.
		pixelsPerUnit = trackLength / totalDistance;
		for(int i=1;i<(stations.size()-1);i++){
			// Float.parseFloat throws on a non-numeric distance; drawFrame catches it, so the rest
			// of that frame is not drawn but the canvas is still posted.
			offset+=Float.parseFloat(stations.get(i).getStationAway());
			int xOffset = (int) (pixelsPerUnit * offset);
			drawDotAt(canvas,paint,xOffset,stations.get(i).getSitename());
		}
		// Built only once, while the list is empty and after surfaceCreated has set
		// needsDistances; later frames reuse it.
		if (needsDistances && cumulativeDistances.size() == 0) {
			float sum = 0f;
			for(int i=0;i<(stations.size());i++){
				sum+=Float.parseFloat(stations.get(i).getStationAway());
				cumulativeDistances.add(sum);
			}
			needsDistances = false;
		}
	}
	/**
	 * 在指定位置画dot
	 */
	private void drawDotAt(Canvas canvas,Paint paint,int xOffset,String label){
		// With W = viewWidth-2*margin and G = segmentGap, the rows end at W, 2W+G, 3W+2G, 4W+3G
		// and 5W+4G, and each drop is G long. Each row's test stops 50 pixels short of its end, so
		// dots in that stretch are drawn on the next drop, and offsets at or past 5W+4G-50 draw
		// nothing. With W 880 and G 364, xOffset 900 fails 900 < 830, passes 900 < 1244, and lands
		// on the right drop at y = margin+20.
		if((xOffset)<viewWidth-2*margin-50){
			//第一段
			canvas.drawBitmap(dotBitmap, margin-Math.round(scale*20)+xOffset, margin-dotBitmap.getHeight()/2, paint);
			drawStationLabel(label, canvas, paint, margin-Math.round(scale*20)+xOffset, margin-dotBitmap.getHeight()/2);
		}
		else if((xOffset)<viewWidth-2*margin+segmentGap){
			//第一个拐点
			canvas.drawBitmap(dotBitmap, viewWidth-margin-Math.round(scale*30), margin+xOffset-(viewWidth-2*margin), paint);
			drawWideLabel(label, canvas, paint, viewWidth-margin-Math.round(scale*30), margin+xOffset-(viewWidth-2*margin));
		}
		else if((xOffset)<(viewWidth-2*margin)*2+segmentGap-50){
			// The second row runs right to left, so x falls from viewWidth-margin as the offset
			// passes W+G.
			canvas.drawBitmap(dotBitmap, viewWidth-margin-(xOffset-(viewWidth-2*margin+segmentGap)), margin+segmentGap-dotBitmap.getHeight()/2, paint);
			drawStationLabel(label, canvas, paint, viewWidth-margin-(xOffset-(viewWidth-2*margin+segmentGap)), margin+segmentGap-dotBitmap.getHeight()/2);
		}
		else if((xOffset)<(viewWidth-2*margin)*2+2*segmentGap){
			// Left-hand drop: y grows from margin+G by the distance past the second row's end.
			canvas.drawBitmap(dotBitmap, margin-30, margin+segmentGap+(xOffset-((viewWidth-2*margin)*2+segmentGap)), paint);
			drawLeftLabel(label, canvas, paint, margin-Math.round(scale*30), margin+segmentGap+(xOffset-((viewWidth-2*margin)*2+segmentGap)));
		}
		else if((xOffset)<(viewWidth-2*margin)*3+2*segmentGap-50){
			// The third row runs left to right again, starting at margin.
			canvas.drawBitmap(dotBitmap,xOffset-((viewWidth-2*margin)*2+2*segmentGap)+margin, margin+2*segmentGap-(dotBitmap.getHeight()/2), paint);
			drawStationLabel(label, canvas, paint, margin+(xOffset-((viewWidth-2*margin)*2+2*segmentGap)), margin+2*segmentGap-(dotBitmap.getHeight()/2));
		}
		else if((xOffset)<(viewWidth-2*margin)*3+3*segmentGap){
			canvas.drawBitmap(dotBitmap, viewWidth-margin-Math.round(scale*30), margin+2*segmentGap+(xOffset-((viewWidth-2*margin)*3+2*segmentGap)), paint);
			drawWideLabel(label, canvas, paint, viewWidth-margin-Math.round(scale*30), margin+2*segmentGap+(xOffset-((viewWidth-2*margin)*3+2*segmentGap)));
		}
		else if((xOffset)<(viewWidth-2*margin)*4+3*segmentGap-50){
			canvas.drawBitmap(dotBitmap, viewWidth-margin-(xOffset-((viewWidth-2*margin)*3+3*segmentGap)), margin+3*segmentGap-dotBitmap.getHeight()/2, paint);
			drawStationLabel(label, canvas, paint, viewWidth-margin-(xOffset-((viewWidth-2*margin)*3+3*segmentGap)), margin+3*segmentGap-dotBitmap.getHeight()/2);
		}
		else if((xOffset)<(viewWidth-2*margin)*4+4*segmentGap){
			canvas.drawBitmap(dotBitmap, margin-Math.round(scale*30), margin+3*segmentGap+(xOffset-((viewWidth-2*margin)*4+3*segmentGap)), paint);
			drawLeftLabel(label, canvas, paint, margin-Math.round(scale*30), margin+3*segmentGap+(xOffset-((viewWidth-2*margin)*4+3*segmentGap)));
		}
		else if((xOffset)<(viewWidth-2*margin)*5+4*segmentGap-50){
			canvas.drawBitmap(dotBitmap, xOffset-((viewWidth-2*margin)*4+4*segmentGap)+margin, margin+4*segmentGap-(dotBitmap.getHeight()/2), paint);
			drawStationLabel(label, canvas, paint, margin+(xOffset-((viewWidth-2*margin)*4+4*segmentGap)), margin+4*segmentGap-(dotBitmap.getHeight()/2));
		}
	}
	/**
	 * 画第一个label
	 */
	private void drawFirstLabel(String label, Canvas canvas, Paint paint) {
		paint.setColor(Color.rgb(85, 85, 85));
		// Placed beside the start marker at (margin, margin), shifted 45*scale left and down.
		canvas.drawText(label, margin-Math.round(scale*45), margin+Math.round(scale*45), paint);
	}
	/**
	 * 画最后一个label
	 */
	private void drawLastLabel(String label, Canvas canvas, Paint paint) {
		paint.setColor(Color.rgb(85, 85, 85));
		// The route ends at the right end of the last row, (viewWidth-margin,
		// margin+4*segmentGap).
		canvas.drawText(label, viewWidth-margin-Math.round(scale*45), margin+4*segmentGap+Math.round(scale*45), paint);
	}
	/**
	 * 画左边的label
	 */
	private void drawLeftLabel(String label, Canvas canvas, Paint paint,int x,int y) {
		paint.setColor(Color.rgb(85, 85, 85));
		// Puts the label below the dot by its height plus 25*scale and 50*scale to the left.
		canvas.drawText(label, x-Math.round(scale*50), y+Math.round(scale*25)+dotBitmap.getHeight(), paint);
	}
	/**
	 * 画右边的label
	 */
	private void drawWideLabel(String label, Canvas canvas, Paint paint,int x,int y) {
		paint.setColor(Color.rgb(85, 85, 85));
		// Same as drawLeftLabel but shifted 60*scale to the left; used for dots on the right-hand
		// drops.
		canvas.drawText(label, x-Math.round(scale*60), y+Math.round(scale*25)+dotBitmap.getHeight(), paint);
	}
	
	/**
	 * Created while the view is constructed, so it runs on the thread that builds the view;
	 * message 0 from refreshTask triggers getData there.
	 */
	private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	      switch (msg.what) {
	        case 0:
	        	getData();
	          break;
	      	}
		  }
	};

	// 画一帧画面
	private void drawFrame(ArrayList<SiteBusBean> stations) {
		// Each call repaints the whole canvas: background, path, end markers, labels, stations,
		// then buses.
		Canvas canvas = null;
		try {
			canvas = holder.lockCanvas();
			// lockCanvas returns null when no surface is available; the finally block then skips
			// the unlock.
			if(canvas == null) { return; }
			canvas.drawColor(Color.rgb(0xf5, 0xf5, 0xf5));
			// 画出全程轨迹
			drawTrackLines(canvas, paint);

			// 画头和尾站点
			canvas.drawBitmap(startBitmap, margin-Math.round(scale*30), margin-(dotBitmap.getHeight()/2)-Math.round(scale*20), paint);
			// The end marker sits at the right end of the fifth row.
			canvas.drawBitmap(endBitmap, viewWidth - margin-Math.round(scale*30), margin+4*segmentGap-(dotBitmap.getHeight()/2)-Math.round(scale*20), paint);

			//画标签
			paint.setTextSize(textSize);
			// Labels use the textSize set just above, which also undoes the smaller size
			// drawWhiteText left on the shared paint in the previous frame.
			drawFirstLabel(stations.get(0).getSitename(), canvas, paint);
			drawLastLabel(stations.get(stations.size()-1).getSitename(), canvas, paint);

			//画站点
			drawStations(canvas, paint,stations);

			// 画公交车小车
			if (buses.size() > 0 && cumulativeDistances.size() > 0) {
				for (int i = 0; i < buses.size(); i++) {
					if(buses.get(i).getShowBus() == 1) {
						// 计算当前公交车的offset
						double offset = (cumulativeDistances.get(Integer.parseInt(buses.get(i).getSortNum()) - 1) - buses.get(i).getDisnextlength());
						// sortNum is read as a one-based station index and the bus sits
						// disnextlength units before that station: totals 0, 2, 5 with sortNum 3
						// and disnextlength 1.5 give 3.5, times 488 is xOffset 1708. A bad or
						// out-of-range sortNum throws and the remaining buses are skipped for this
						// frame.
						int xOffset = (int) (offset * pixelsPerUnit);
						drawBusAt(canvas, paint, xOffset, buses.get(i).getTrip());
					}
				}
			}
		} catch (Exception e) {
			// Drawing errors are only logged; the finally block still posts the canvas so the
			// surface is unlocked.
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	//绘制背景
	private void drawBackground(){
		// Paints only the background and path, without markers, stations or buses.
		try{
			//绘图逻辑
			Canvas c=holder.lockCanvas();
			if(c==null){
				return;
			}
			//画背景
			c.drawColor(Color.rgb(0xf5, 0xf5, 0xf5));
			//画之字形轨迹
			drawTrackLines(c,paint);
			holder.unlockCanvasAndPost(c);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	//绘制之字形轨迹
	private void drawTrackLines(Canvas c,Paint p){
		//绘制
		p.setColor(Color.rgb(0xbd, 0xbd, 0xbd));
		// Color and stroke width stay on the shared paint for later draws.
		p.setStrokeWidth(6);
		// Nine segments of four floats each: rows alternate right and left, and each drop of
		// segmentGap sits at the right or left edge.
		float[] mPts = new float[] {
				margin, margin, viewWidth-margin, margin,//右
				viewWidth-margin, margin, viewWidth-margin, margin+segmentGap,//下
				viewWidth-margin, margin+segmentGap, margin, margin+segmentGap,//左
				margin, margin+segmentGap, margin, margin+2*segmentGap,//下
				margin, margin+2*segmentGap, viewWidth-margin, margin+2*segmentGap,//右
				viewWidth-margin, margin+2*segmentGap, viewWidth-margin, margin+3*segmentGap,//下
				viewWidth-margin, margin+3*segmentGap, margin, margin+3*segmentGap,//左
				margin, margin+3*segmentGap, margin, margin+4*segmentGap,//下
				margin, margin+4*segmentGap, viewWidth-margin, margin+4*segmentGap//右
		};
		c.drawLines(mPts, p);
	}


	/**
	 * Sends message 0 at once and then every 5 seconds while running is true; an interrupt during
	 * the sleep ends the run.
	 */
	private Runnable refreshTask  = new Runnable() {
		@Override
		public void run() {
			while (running) {
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);// 发送message信息
				try{
					Thread.sleep(5000);//每5秒刷新一次
				}catch (InterruptedException e1) {
					return;
				}
			}
		}
	};



	// 画公交车照片
	private void drawBusAt(Canvas canvas, Paint paint, int xOffset, String tripNo) {
		// tripName stays empty when tripNo is null or empty, so the caption shows no text.
		String tripName = "";
		if(tripNo != null && !"".equals(tripNo)) {
			tripName=tripNo;
		}
		// The path offset is already in pixels when it is compared with the segment thresholds.

		if(xOffset < viewWidth - 2 * margin - 50){
			//第一段
			canvas.drawBitmap(busRightBitmap, margin-Math.round(scale*20)+xOffset, margin-busRightBitmap.getHeight(), paint);
			drawWhiteText(tripName, canvas, paint, margin+Math.round(scale*30)+xOffset, margin-busRightBitmap.getHeight()/2);
		}
		else if(xOffset < viewWidth - 2 * margin + segmentGap){
			//第一个拐点
			canvas.drawBitmap(busLeftBitmap, viewWidth-margin-busLeftBitmap.getWidth()+Math.round(scale*25), margin+xOffset-(viewWidth-2*margin), paint);
			drawWhiteText(tripName, canvas, paint, viewWidth-margin-busLeftBitmap.getWidth()+Math.round(scale*30), margin+xOffset-(viewWidth-2*margin)+busLeftBitmap.getHeight()/2);
		}
		else if(xOffset < (viewWidth - 2 * margin) * 2 + segmentGap - 50){
			//第二段
			canvas.drawBitmap(busRightBitmap, viewWidth-margin-(xOffset-(viewWidth-2*margin+segmentGap)), margin+segmentGap-busRightBitmap.getHeight(), paint);
			drawWhiteText(tripName, canvas, paint, viewWidth-margin-(xOffset-(viewWidth-2*margin+segmentGap))+Math.round(scale*50), margin+segmentGap-busRightBitmap.getHeight()/2);
		}
		else if(xOffset < (viewWidth - 2 * margin) * 2 + 2 * segmentGap){
			//第二个拐点
			canvas.drawBitmap(busRightBitmap, margin-Math.round(scale*20), margin+segmentGap+(xOffset-((viewWidth-2*margin)*2+segmentGap))-busRightBitmap.getHeight()/2, paint);
			drawWhiteText(tripName, canvas, paint, margin+Math.round(scale*30), margin+segmentGap+(xOffset-((viewWidth-2*margin)*2+segmentGap)));
		}
		else if(xOffset < (viewWidth - 2 * margin) * 3 + 2 * segmentGap - 50){
			//第三段
			canvas.drawBitmap(busRightBitmap, xOffset-((viewWidth-2*margin)*2+2*segmentGap)+margin, margin+2*segmentGap-busRightBitmap.getHeight(), paint);
			drawWhiteText(tripName, canvas, paint, margin+(xOffset-((viewWidth-2*margin)*2+2*segmentGap))+Math.round(scale*50), margin+2*segmentGap-busRightBitmap.getHeight()/2);
		}
		else if(xOffset < (viewWidth - 2 * margin) * 3 + 3 * segmentGap){
			//第三个拐点
			canvas.drawBitmap(busLeftBitmap, viewWidth-margin-busLeftBitmap.getWidth()+Math.round(scale*25), margin+2*segmentGap+(xOffset-((viewWidth-2*margin)*3+2*segmentGap)), paint);
			drawWhiteText(tripName, canvas, paint, viewWidth-margin-busLeftBitmap.getWidth()+Math.round(scale*30), margin+2*segmentGap+(xOffset-((viewWidth-2*margin)*3+2*segmentGap))+busLeftBitmap.getHeight()/2);
		}
		else if(xOffset < (viewWidth - 2 * margin) * 4 + 3 * segmentGap - 50){
			//第四段
			canvas.drawBitmap(busRightBitmap, viewWidth-margin-(xOffset-((viewWidth-2*margin)*3+3*segmentGap)), margin+3*segmentGap-dotBitmap.getHeight(), paint);
			drawWhiteText(tripName, canvas, paint, viewWidth-margin-(xOffset-((viewWidth-2*margin)*3+3*segmentGap))+Math.round(scale*50), margin+3*segmentGap-dotBitmap.getHeight()/2);
		}
		else if(xOffset < (viewWidth - 2 * margin) * 4 + 4 * segmentGap){
			//第四个拐点
			canvas.drawBitmap(busRightBitmap, margin-Math.round(scale*20), margin+3*segmentGap+(xOffset-((viewWidth-2*margin)*4+3*segmentGap))-busRightBitmap.getHeight()/2, paint);
			drawWhiteText(tripName, canvas, paint, margin+Math.round(scale*30), margin+3*segmentGap+(xOffset-((viewWidth-2*margin)*4+3*segmentGap)));
		}
		else if(xOffset < (viewWidth - 2 * margin) * 5 + 4 * segmentGap - 50){
			//第五段
			canvas.drawBitmap(busRightBitmap, xOffset-((viewWidth-2*margin)*4+4*segmentGap)+margin, margin+4*segmentGap-busRightBitmap.getHeight(), paint);
			drawWhiteText(tripName, canvas, paint, margin+(xOffset-((viewWidth-2*margin)*4+4*segmentGap))+Math.round(scale*50), margin+4*segmentGap-busRightBitmap.getHeight()/2);
		}
	}
}
