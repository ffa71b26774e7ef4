/*
 * Defines a tile screen's operating modes and the direction types used while rearranging tiles.
 * Direction holds one of four single-bit values, and DirectionFlags ORs several together.
 * DirectionState keeps, per single direction, a map from point to Tile2 slot, plus a changed flag
 * and the combined flags of every direction given a slot.
 */
package com.eldevik.tiledv1.tile;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public interface TileScreen extends TileDrawer {

    enum OpMode {Rearrange, TileTouch, ComplicationConfig, TileRepo, Watch}


    /**
     * Powers of two, so they combine as bits: LEFT|TOP is 5.
     */
    class Direction {
        public static int NONE = 0;
        public static int LEFT = 1;
        public static int RIGHT = 2;
        public static int TOP = 4;
        public static int BOTTOM = 8;
        /**
         * One shared instance per single direction, filled by the static block; getAll hands out
         * this array itself.
         */
        private static Direction[] instances = new Direction[4];
        int direction;
        /**
         * Leaves direction at 0 (NONE); DirectionFlags uses it and then sets its own value.
         */
        Direction() {

        }

        /**
         * Accepts exactly one of the four values; NONE or a combination throws.
         */
        public Direction(int direction) {
            if(direction != Direction.LEFT && direction != Direction.RIGHT && direction != Direction.TOP && direction != Direction.BOTTOM) {
                throw new RuntimeException("only one direction allowed");
            }
            this.direction = direction;
        }

        static {
            instances[0] = new Direction(LEFT);
            instances[1] = new Direction(RIGHT);
            instances[2] = new Direction(TOP);
            instances[3] = new Direction(BOTTOM);
        };

        public static Direction[] getAll() {
            return instances;
        }

        public int getDirection() {
            return this.direction;
        }

        /**
         * Bit test, so on a combined DirectionFlags several of these can be true.
         */
        public boolean isLeft() {
            return (direction & LEFT) == LEFT;
        }

        public boolean isRight() {
            return (direction & RIGHT) == RIGHT;
        }
        public boolean isTop() {
            return (direction & TOP) == TOP;
        }
        public boolean isBottom() {
            return (direction & BOTTOM) == BOTTOM;
        }

    }

    // holds several directions combined as bit flags
    class DirectionFlags extends Direction {
        public DirectionFlags(int direction) {
            this.direction = direction;
        }

        /**
         * Adding the same direction twice changes nothing.
         */
        public void addDirection(Direction direction) {
            this.direction |= direction.direction;
        }
    }

    class DirectionState {
        Tile tile;
        RectF bounds;
        Map<Integer, Map<PointF, Tile2>> slots;
        boolean changed;
        DirectionFlags flags;

        /**
         * One empty map per single direction, keyed by its value 1, 2, 4 or 8.
         */
        public DirectionState(final Tile tile, final RectF bounds) {
            this.tile = tile;
            this.bounds = bounds;
            Direction[] directions = Direction.getAll();
            slots = new HashMap<>();
            for(Direction dir: directions) {
                final int direction = dir.getDirection();
                Map<PointF, Tile2> directionMap = new HashMap<>();
                slots.put(direction, directionMap);
            }
            changed = false;
            flags = new DirectionFlags(Direction.NONE);
        }

        /**
         * Only single directions have maps, so a combined value finds none and the chained get
         * throws NullPointerException.
         */
        public Tile2 getSlot(Direction direction, PointF point) {
            return this.slots.get(direction.getDirection()).get(point);
        }

        public Set<PointF> pointsForDirection(final Integer key) {
            return slots.get(key).keySet();
        }

        /**
         * Also marks the state changed and adds the direction to the combined flags.
         */
        public void setSlot(Direction direction, Tile2 component, PointF point) {
            this.slots.get(direction.getDirection()).put(point, component);
            this.changed = true;
            this.flags.addDirection(direction);
        }

        public Set<PointF> getPoints(final Direction direction) {
            return (direction == null) ? new HashSet<>() :
                    pointsForDirection(direction.getDirection());
        }
        public boolean isChanged() {
            return this.changed;
        }

        public DirectionFlags getFlags() {
            return flags;
        }
    }

}
