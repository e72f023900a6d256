// Stand-in for Create: a key identifying one kind of block entity behaviour.
package com.simibubi.create.foundation.blockEntity.behaviour;

public class BehaviourType<T extends BlockEntityBehaviour> {
    public BehaviourType(String name) {
    }
}
