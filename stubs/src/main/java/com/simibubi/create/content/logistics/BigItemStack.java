// Stand-in for Create: an item stack with a count beyond the stack size.
package com.simibubi.create.content.logistics;

public class BigItemStack {
}
