/*
 * Supplies SpriteView with thirty PetalSprite2 particles. The most recently created sprite is kept
 * so that measureLimit can return that sprite's delay for a given index. beforeUpdate does
 * nothing.
 */
package com.brivatia.lghparticleview.money;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import unnamed.PetalSprite2;
import unnamed.Sprite;
import unnamed.SpriteView;

public class MoneyView extends SpriteView {
    
    private PetalSprite2 particles;
    

    public MoneyView(Context context) {
        super(context);
    }

    
    public MoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public int getCount() {
        return 30;
    }
    
    
    @Override
    public void beforeUpdate() {
    
    }
    
    
    public PetalSprite2 createParticles(int w, int h, Resources res) {
        particles = new PetalSprite2(w, h, res);
        return particles;
    }
    
    @Override
    public float measureLimit(int index) {
        // particles is assigned only in createParticles, so this needs createSprite to have run
        // first.
        return particles.getDelay(index);
    }
    
    @Override
    public Sprite createSprite(int w, int h, Resources res) {
        return createParticles(w, h, res);
    }
}
