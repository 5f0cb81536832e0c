/*
 * Renders camera frames on a GLSurfaceView and passes each one on to p. onSurfaceCreated wraps the
 * texture id from an external-texture object in a SurfaceTexture and posts it to the view's
 * handler as message 1001. Each onDrawFrame then latches the newest image, applies any pending
 * filter index, draws, and requests the next render. Flag t (set by a(), cleared by b()) and
 * config u gate recording, while the two-state field s records whether p has been set up, so setup
 * and teardown run once on the first frame after each change.
 */
package com.netease.livestreamingFilter.a;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.SurfaceHolder;

import com.netease.LSMediaCapture.v;
import com.netease.livestreamingFilter.c.c;
import com.netease.livestreamingFilter.c.d;
import com.netease.livestreamingFilter.filter.Filters;
import com.netease.livestreamingFilter.view.CameraSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class a implements GLSurfaceView.Renderer,SurfaceHolder.Callback
{
	private final CameraSurfaceView.b g;
	private CameraSurfaceView f;

	/**
	 * Volatile fields so that writes made from other threads are visible to the GL thread running
	 * onDrawFrame.
	 */
	private volatile c u;
	private d p;
	private int h = -1;
	private com.netease.livestreamingFilter.b.b i;
	private SurfaceTexture j;
	
	/**
	 * Column-major 4x4 texture transform, overwritten each frame from the SurfaceTexture.
	 */
	private final float[] k = new float[16];

	private int l;
	private int m;
	
	private int q;
	private int r;
	/**
	 * o is the requested filter index and n the one last applied; they differ only until the next
	 * onDrawFrame applies o.
	 */
	private int o;
	private int n;

	private volatile int s;
	private volatile boolean t;
	/**
	 * Set when the filter changes so that p receives the new index once, on the next recorded
	 * frame.
	 */
	private boolean v;
	private int w = 0;

	   v a_3;
	    public final String c = "NeteaseLiveStream";
	    public int b;
	    
	
	public a(CameraSurfaceView surfaceView)
	{
		s = d_2;
		t = false;
		v = false;
		this.f = surfaceView;
		this.g = surfaceView.i();
		o = 0;
		this.n = 0;
		
		p = d.a();
		p.d(b);
		this.f.getHolder().addCallback(this);
	}
	 public void a(int logLevel){
	      this.b = logLevel;
	  }
	@Override
    public void surfaceCreated(SurfaceHolder holder) {
      if (f != null && f.b().d().h())
      {
          f.b().d().d();
      }
      f.b().h();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
	public void a(c encoderConfig)
	{
		this.u = encoderConfig;
	}

	private static final int d_2 = 0;
    private static final int e = 1;	
	
	public void a()
	{
		t = true;
	}

	public void b()
	{
		if (t)
		{
			t = false;
		}
	}

	/**
	 * called from Render thread
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		Matrix.setIdentityM(k, 0);
		i = new com.netease.livestreamingFilter.b.b(new com.netease.livestreamingFilter.b.d(com.netease.livestreamingFilter.b.d.a.TEXTURE_EXT));
		h = this.i.b();
		this.j = new SurfaceTexture(this.h);
		final CameraSurfaceView.b handler = this.g;
		// The SurfaceTexture travels as the message object, so the handler's thread can attach it
		// as the camera output.
		handler.sendMessage(handler.obtainMessage(1001, this.j));
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		l = width;
		m = height;
		if (gl != null) {
			gl.glViewport(0, 0, width, height);
		}
	}
	
	@Override
	public void onDrawFrame(GL10 gl)
	{    
		// Must run on the GL thread that owns the texture; it latches the newest camera image and
		// updates the timestamp read below.
		this.j.updateTexImage();
		if(o != this.n){
			Filters.a(i,o);
			this.n = o;
			this.v = true;
		}
		
		j.getTransformMatrix(k);
		this.i.a(this.h, this.k);
		// Asks for another frame right away, so drawing keeps going as long as the surface lives.
		this.f.requestRender();
		this.a(this.h,this.k,this.j.getTimestamp());
	}

    /* 转化YUV格式   */
    private void a(byte[] yuv420, int[] argb, int width, int height) {
        // Output layout for width 4, height 2: frameSize 8, Y fills bytes 0-7, V values start at 8
        // and U values at 10, so yuv420 must hold frameSize*3/2 bytes.
        int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;
        int vIndex = frameSize + (frameSize / 4);
        int a, R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                a = (argb[index] & 0xff000000) >> 24; 
                R = (argb[index] & 0xff0000) >> 16; 
                G = (argb[index] & 0xff00) >> 8; 
                B = (argb[index] & 0xff) >> 0;

                // well known RGB to YUV algorithm
                Y = (( 66 * R + 129 * G + 25 * B + 128) >> 8) + 16; 
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128; 
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128; 

                yuv420[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // index counts pixels across rows, so with an even width this keeps every second
                // pixel of every second row: one chroma pair per 2x2 block.
                if (j % 2 == 0 && index % 2 == 0) { 
                    yuv420[vIndex++] = (byte)((U<0) ? 0 : ((U > 255) ? 255 : U));
                    yuv420[uvIndex++] = (byte)((V<0) ? 0 : ((V > 255) ? 255 : V));
                }

                index ++;
            }
        }
    }

	private void a(int textureId, float[] texMatrix, long timestamp)
	{
		
		// State d_2 means p is not set up. On the first recorded frame, u gets the current EGL
		// context and p gets u and the texture id, then s becomes e. The else branch tears p down
		// once and returns to d_2.
		if(t && u != null){
			switch(s){
			case d_2:
				//准备编码器 
				u.a(EGL14.eglGetCurrentContext());
				p.a(u);
				p.c(textureId);
				s = e;
				break;
			case e:
				break;
			default:
				throw new RuntimeException("unknown status " + s);
			}
			if(v){
				p.a(n);
				v = false;
			}
			p.a(texMatrix, timestamp);
		}
		else{
			switch(s){
			case d_2:
				return;
			case e:
				p.d();
				s = d_2;
				break;
			default:
				throw new RuntimeException("unknown status " + s);
			}
		}
	}

	/**
	 * Releases the SurfaceTexture and the drawing object and nulls them, so a repeated call does
	 * nothing.
	 */
	public void c()
	{
		if (j != null) {
			j.release();
			j = null;
		}
		if (i != null) {
			i.a(false);
			i = null;
		}
		
	}

    /**
     * Takes effect on the next onDrawFrame, which compares it with the applied index n.
     */
    public void b(int index){
        o = index;
    }

    public void c(int bitrate)
    {
        
    }

	public void a(int width,int height){
		this.q = width;
		this.r = height;
	}

}
